/*
 * Edits a chart's title, axis labels and axis range bounds in a scrolling dialog. The constructor
 * inflates the layout and attaches a watcher to each field that copies the text into the matching
 * Chart field as the user types, so changes reach the chart immediately rather than on OK.
 * setChart must run before the dialog is used: it stores the chart and fills the fields, and every
 * watcher writes through _chart.
 */
package jp.fc.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import jp.aldelor.formulacalc.charts.Chart;
import jp.aldelor.formulacalclib.R;
import jp.fc.views.MyTextWatcher;

public class ChartOptionsDialog extends MemberDialogBase {
	/**
	 * Chart being edited; all seven watchers write into it, so it must be set through setChart
	 * before any field text changes.
	 */
	private Chart _chart;
	private View _view;
	private EditText _chartTitleEditText;
	private EditText _xAxisLabelEditText;
	private EditText _yAxisLabelEditText;
	private EditText _xMinBox;
	private EditText _xMaxBox;
	private EditText _yMinBox;
	private EditText _yMaxBox;
	
	
	public void setChart(Chart chart){
		_chart = chart;
		updateView();
	}
	
	/**
	 * Copies each chart value into its field; because setText fires the watchers attached in the
	 * constructor, each value is written back into the same chart field unchanged.
	 */
	private void updateView(){
		_chartTitleEditText.setText(_chart.title);
		_xAxisLabelEditText.setText(_chart.xAxisLabel);
		_yAxisLabelEditText.setText(_chart.yAxisLabel);
		_xMinBox.setText(_chart.minX);
		_xMaxBox.setText(_chart.maxX);
		_yMinBox.setText(_chart.minY);
		_yMaxBox.setText(_chart.maxY);
	}
	
	public ChartOptionsDialog(Context context) {
		super(context);
		setTitle("Chart Options");
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent so it can be placed in the ScrollView, which is what setView
		// receives at the end of the constructor.
		_view = inflater.inflate(R.layout.dialog_chart_options, null);
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.addView(_view);

		
		// The listener does nothing because AlertDialog closes itself after a button click and
		// every edit is already on the chart.
		setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});
		
		_chartTitleEditText = (EditText)_view.findViewById(R.id.chartTitleEditText);
		_chartTitleEditText.addTextChangedListener(new MyTextWatcher(){
			public void onTextChanged (CharSequence s, int start, int before, int count){
				_chart.title = s.toString();
				super.onTextChanged(s, start, before, count);
			}
		});
		
		
		_xAxisLabelEditText = (EditText)_view.findViewById(R.id.xAxisTitleEditText);
		_xAxisLabelEditText.addTextChangedListener(new MyTextWatcher(){
			public void onTextChanged (CharSequence s, int start, int before, int count){
				_chart.xAxisLabel = s.toString();
				super.onTextChanged(s, start, before, count);
			}
		});
		
		_yAxisLabelEditText = (EditText)_view.findViewById(R.id.yAxisTitleEditText);
		_yAxisLabelEditText.addTextChangedListener(new MyTextWatcher(){
			public void onTextChanged (CharSequence s, int start, int before, int count){
				_chart.yAxisLabel = s.toString();
				super.onTextChanged(s, start, before, count);
			}
		});
		
		// Range bounds are kept as raw text; nothing in this dialog checks that they parse as
		// numbers or that a minimum lies below its maximum.
		_xMinBox = (EditText)_view.findViewById(R.id.xMinBox);
		_xMinBox.addTextChangedListener(new MyTextWatcher(){
			public void onTextChanged (CharSequence s, int start, int before, int count){
				_chart.minX = s.toString();
				super.onTextChanged(s, start, before, count);
			}
		});
		
		_xMaxBox = (EditText)_view.findViewById(R.id.xMaxBox);
		_xMaxBox.addTextChangedListener(new MyTextWatcher(){
			public void onTextChanged (CharSequence s, int start, int before, int count){
				_chart.maxX = s.toString();
				super.onTextChanged(s, start, before, count);
			}
		});
		
		_yMinBox = (EditText)_view.findViewById(R.id.yMinBox);
		_yMinBox.addTextChangedListener(new MyTextWatcher(){
			public void onTextChanged (CharSequence s, int start, int before, int count){
				_chart.minY = s.toString();
				super.onTextChanged(s, start, before, count);
			}
		});
		
		_yMaxBox = (EditText)_view.findViewById(R.id.yMaxBox);
		_yMaxBox.addTextChangedListener(new MyTextWatcher(){
			public void onTextChanged (CharSequence s, int start, int before, int count){
				_chart.maxY = s.toString();
				super.onTextChanged(s, start, before, count);
			}
		});
		
		setView(scrollView);
	}

}
