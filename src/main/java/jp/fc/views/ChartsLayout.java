/*
 * Builds and drives the chart-editing panel: one editable row per item of the formula's selected
 * chart, buttons that add point, XY-line and T-line items, a draw button and an options button.
 * Each row's text boxes write straight into the fields of its item, and each row's edit dialog
 * rebuilds all rows through initLayout when it closes. The panel's toolbar can be resized by a
 * vertical drag, which turns finger movement into a layout weight, or collapsed and expanded by
 * tapping the arrow image. The shared _isDragging flag tracks whether a touch is in progress.
 */
package jp.fc.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.aldelor.formulacalc.App;
import jp.aldelor.formulacalc.FormulaEx;
import jp.aldelor.formulacalc.MemberBase;
import jp.aldelor.formulacalc.charts.Chart;
import jp.aldelor.formulacalc.charts.ChartItemBase;
import jp.aldelor.formulacalc.charts.PointItem;
import jp.aldelor.formulacalc.charts.TLineItem;
import jp.aldelor.formulacalc.charts.XYLineItem;
import jp.aldelor.formulacalclib.R;
import jp.fc.activities.ChartActivity;
import jp.fc.dialogs.ChartOptionsDialog;
import jp.fc.dialogs.LineDialog;
import jp.fc.dialogs.PointDialog;
import jp.fc.themes.Theme;
import jp.fc.util.EditTextManipulater;

public class ChartsLayout {

    LayoutInflater _inflater;
    private FormulaEx _formula;
    private Context _context;
    private LinearLayout _root;
    private LinearLayout _chartsLayout;
    private LinearLayout _chartToolbarInclude;
    private LinearLayout _toolbarLayout;
    private LinearLayout _upperLayout;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_OUTSIDE; MOVE events resize only while
     * it is true.
     */
    private boolean _isDragging;
    private float _desiredWeight;
    /**
     * Cached toolbar height in pixels; 0 means not yet read, so the next getToolbarHeight call
     * measures again.
     */
    int _height = 0;

    Handler _handler = new Handler();

    /**
     * Maps each item to the row view built for it; each add method puts an entry here after adding
     * the row to _chartsLayout.
     */
    private HashMap<ChartItemBase, LinearLayout> _itemViews = new HashMap<ChartItemBase, LinearLayout>();
    private View _chartLayout;

    /**
     * All widgets come from root by id, so root must already contain the chart toolbar layout; the
     * panel is filled once at the end through initLayout.
     */
    public ChartsLayout(Context context, LinearLayout root, FormulaEx formula, LayoutInflater inflater) {
        _formula = formula;
        _context = context;
        _root = root;
        _inflater = inflater;
        
        _chartToolbarInclude = (LinearLayout) _root.findViewById(R.id.chartToolbarInclude);   
        _chartsLayout = (LinearLayout) _root.findViewById(R.id.chartsContainer);
        _toolbarLayout = (LinearLayout) _root.findViewById(R.id.toolbarLayout);
        _upperLayout = (LinearLayout) _root.findViewById(R.id.upperLayout);

        Button addPointButton = (Button) _root.findViewById(R.id.add_point_button);
        Button addLineButton = (Button) _root.findViewById(R.id.add_xyline_button);
        Button addTLineButton = (Button) _root.findViewById(R.id.add_tline_button);

        addPointButton.setBackgroundDrawable(Theme.current.getAddMemberTextBackgroundDrawable());
        addLineButton.setBackgroundDrawable(Theme.current.getAddMemberTextBackgroundDrawable());
        addTLineButton.setBackgroundDrawable(Theme.current.getAddMemberTextBackgroundDrawable());

        addPointButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // New points start with empty coordinates; like the other add buttons, the item
                // goes into the selected chart and gets its row at once through appendChartItem.
                PointItem chartItem = new PointItem("","","4");
                appendChartItem(chartItem);
            }
        });
        addLineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XYLineItem chartItem = new XYLineItem("");
                appendChartItem(chartItem);
            }
        });
        addTLineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TLineItem chartItem = new TLineItem();
                appendChartItem(chartItem);
            }
        });

        Button drawButton = (Button) _root.findViewById(R.id.drawButton1);
        drawButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole formula as an extra and starts the activity through the App
                // instance rather than _context; Android requires FLAG_ACTIVITY_NEW_TASK when an
                // activity is started from a context that is not an Activity.
                Intent intent = new Intent();
                intent.setClass(_context, ChartActivity.class);
                intent.putExtra("formula", _formula);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(intent);
            }
        });

        Button optionButton = (Button) _root.findViewById(R.id.chartOptionButton);
        optionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chart is read at click time, so the dialog edits whichever chart is selected
                // when the button is pressed.
                ChartOptionsDialog dialog = new ChartOptionsDialog(_context);
                dialog.setChart(_formula.getSelectedChart());
                dialog.show();
            }
        });

        // The toolbar include is the view that is dragged and resized.
        _chartToolbarInclude.setBackgroundColor(0);
        LinearLayout toolbarLayout = (LinearLayout) _root.findViewById(R.id.togglePositionBarLayout);
        _chartLayout = _root.findViewById(R.id.scrollView12);

        toolbarLayout.setBackgroundDrawable(Theme.current.getTabBackgroundDrawable());
        ImageView updownImage = (ImageView) _root.findViewById(R.id.upDownImageView);
        final View scrollView = _chartToolbarInclude.findViewById(R.id.scrollView12);
        
        _chartToolbarInclude.setOnTouchListener(new OnTouchListener() {
            // Finger Y and toolbar height at ACTION_DOWN; each MOVE measures from these rather
            // than from the previous event.
            private float _downY;
            private double _startHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) _chartToolbarInclude.getLayoutParams();

                // Raw screen Y is used because the view moves while its own height changes, which
                // would shift view-relative coordinates under the finger.
                final float y = event.getRawY();
                final int totalHeight = _upperLayout.getHeight();

                int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    if (_isDragging) {
                        // Dragging upward lowers y and raises h. Example: start height 300, down
                        // at y 500, move to y 450 gives h = 300 - 450 + 500 = 350.
                        final float h = (float) (_startHeight - y + _downY);
                        int toolbarHeight = getToolbarHeight();

                        // Dragging to or below the bare toolbar height collapses the panel to
                        // wrap-content with the item list hidden, so it cannot shrink past its
                        // toolbar.
                        if (h <= toolbarHeight) {
                            l.height = LayoutParams.WRAP_CONTENT;
                            l.weight = 0;
                            scrollView.setVisibility(View.GONE);
                        } else {
                            // Example: totalHeight 900 and h 300 give weight (900 - 300) * 1000 /
                            // 300 = 2000, and the ACTION_DOWN formula turns it back into 900 *
                            // 1000 / 3000 = 300.
                            l.height = LayoutParams.MATCH_PARENT;
                            scrollView.setVisibility(View.VISIBLE);
                            // Undoes the zero height that the toggle's collapse gives the list.
                            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                            // weight relative to the upper layout's 1000 so that this view gets height h
                            l.weight = (totalHeight - h) * 1000 / h;
                        }
                        _chartToolbarInclude.setLayoutParams(l);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    _isDragging = true;
                    _downY = event.getRawY();
                    // A collapsed panel has no weight to invert, so its start height is the
                    // toolbar's measured height.
                    if (l.height == LayoutParams.WRAP_CONTENT) {
                        _startHeight = _toolbarLayout.getHeight();
                    } else {
                        // current height derived back from the weight
                        _startHeight = totalHeight * (1000f / (l.weight + 1000f));
                    }
                } else if ((action == MotionEvent.ACTION_OUTSIDE) || (action == MotionEvent.ACTION_UP)) {
                    _isDragging = false;
                }

                // Every event is consumed; otherwise the view would stop receiving the MOVE and UP
                // events of the gesture.
                return true;
            }
        });

        // Tapping the arrow toggles between collapsed and expanded by the current height mode,
        // whatever weight a drag left behind.
        updownImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) _chartToolbarInclude.getLayoutParams();
                if (l.height == LayoutParams.MATCH_PARENT) {
                    l.weight = 0;
                    l.height = LayoutParams.WRAP_CONTENT;

                    // Collapsing here keeps the list visible but gives it zero height.
                    scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
                } else {
                    // Expanding resets the weight to 0, dropping any size set by an earlier drag.
                    l.height = LayoutParams.MATCH_PARENT;
                    l.weight = 0;

                    // A drag's collapse hides the list instead.
                    scrollView.setVisibility(View.VISIBLE);
                    scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                _chartToolbarInclude.setLayoutParams(l);
            }
        });

        initLayout();
    }

    /**
     * Reads the toolbar height once it is non-zero and reuses it; before the first layout pass
     * getHeight returns 0 and is retried on the next call.
     */
    private int getToolbarHeight() {

        if (_height == 0) {
            _height = _toolbarLayout.getHeight();
        }

        return this._height;
    }

    private void startDrag() {
        if (_isDragging) {

            _handler.postDelayed(new Runnable() {
                public void run() {
                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) _chartToolbarInclude.getLayoutParams();
                    l.weight = _desiredWeight;
                    _chartToolbarInclude.setLayoutParams(l);
                    startDrag();
                }
            }, 100);

        }
    }

    private void drag() {
    }

    protected void appendChartItem(ChartItemBase chartItem) {
        // The colour is picked against the chart's items before this one is added, giving the
        // first palette entry no existing item uses.
        chartItem.color = this.getColor();

        Chart ch = _formula.getSelectedChart();
        ArrayList<MemberBase> items = ch.getChartItems();
        items.add(chartItem);

        // Only these three types get a row; an item of another type is stored in the chart but
        // shows nothing.
        if (chartItem instanceof PointItem) {
            addNewPointChartItemView((PointItem) chartItem);
        } else if (chartItem instanceof XYLineItem) {
            addNewLineChartItem((XYLineItem) chartItem);
        } else if (chartItem instanceof TLineItem) {
            addNewTLineChartItem((TLineItem) chartItem);
        }
    }

    /**
     * Holds a fixed palette of 31 colours and collects the colour of every ChartItemBase in the
     * selected chart; non-chart members are skipped.
     */
    public String getColor() {
        String[] colors = { "#3366CC", "#DC3912", "#FF9900", "#109636", "#990099", "#0099C6", "#DD4477", "#66AA00",
                        "#B8702E", "#316395", "#994499", "#22AA99", "#AAAA23", "#6681CC", "#E67300", "#8B0707",
                        "#651067", "#329262", "#5574A6", "#3B3EAC", "#B77322", "#16D620", "#B91383", "#F4359E",
                        "#9C5935", "#A9C413", "#2A778D", "#668D1C", "#BEA413", "#0C5922", "#743411" };
        List<String> colorList = Arrays.asList(colors);

        ArrayList<String> existedColors = new ArrayList<String>();
        for (MemberBase chartItem : _formula.getSelectedChart().getChartItems()) {
            if (chartItem instanceof ChartItemBase) {
                String existedColor = ((ChartItemBase) chartItem).color;
                existedColors.add(existedColor);
            }
        }

        // The first palette colour doubles as the fallback, so once all 31 are taken every new
        // item repeats it.
        return getUnusedColor(colorList, existedColors, "#3366CC");
    }

    /**
     * Scans colorList in order and returns the first entry with no equal string in existedColors,
     * so the palette order decides precedence. Comparison is by exact string, so "#3366cc" would
     * not match "#3366CC".
     */
    private String getUnusedColor(List<String> colorList, ArrayList<String> existedColors, String defaultColor) {
        for (String color : colorList) {

            boolean hit = false;

            for (String existedColor : existedColors) {
                if (color.equals(existedColor)) {
                    hit = true;
                    break;
                }
            }

            if (!hit) {
                return color;
            }
        }

        return defaultColor;
    }

    public void initLayout() {
        // The panel shows only when App.isPro() is true and the "showChartToolbar" preference is
        // on, which it is when never set.
        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(_context);
        boolean showToolbar = App.isPro() && sh.getBoolean("showChartToolbar", true);

        if (showToolbar) {
            _chartToolbarInclude.setVisibility(View.VISIBLE);
            
            // All rows are removed and rebuilt from the model, so rows always follow the current
            // order and contents of the selected chart's item list.
            _chartsLayout.removeAllViews();
            Chart chart = _formula.getSelectedChart();
            for (MemberBase item : chart.getChartItems()) {
    
                if (item instanceof PointItem) {
                    addNewPointChartItemView((PointItem) item);
                } else if (item instanceof XYLineItem) {
                    addNewLineChartItem((XYLineItem) item);
                } else if (item instanceof TLineItem) {
                    addNewTLineChartItem((TLineItem) item);
                }
            }
            
        } else {
            _chartToolbarInclude.setVisibility(View.GONE);
        }
    }

    private void addNewPointChartItemView(PointItem item) {
        LinearLayout ll = createPointView(item, _formula.getSelectedChart().getChartItems());
        _chartsLayout.addView(ll);
        _itemViews.put(item, ll);
    }

    private LinearLayout createPointView(final PointItem pointItem, final ArrayList<MemberBase> members) {
        // Inflating with a null parent drops the layout's root parameters; addView then applies
        // the container's defaults.
        LinearLayout ll = (LinearLayout) _inflater.inflate(R.layout.edit_item_point, null);

        EditText editBox = (EditText) ll.findViewById(R.id.pointXBox);
        final EditText editBoxY = (EditText) ll.findViewById(R.id.pointYBox);
        final Button editButton = (Button) ll.findViewById(R.id.editButtonInPoint);

        // Text is filled before the watcher is attached, so loading the row does not write back
        // into the item.
        editBox.setText(pointItem.x);
        editBox.addTextChangedListener(new MyTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke stores the whole box text in the item, with no parsing or
                // validation here.
                pointItem.x = s.toString();
                super.onTextChanged(s, start, before, count);
            }
        });

        editBoxY.setText(pointItem.y);
        editBoxY.addTextChangedListener(new MyTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pointItem.y = s.toString();
                super.onTextChanged(s, start, before, count);
            }
        });

        // The dialog receives the point together with the chart's member list.
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PointDialog dialog = new PointDialog(_context);
                dialog.setPoint(pointItem, members);
                // Closing the dialog rebuilds every row so all boxes show the values the items
                // hold afterwards.
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        initLayout();
                    }
                });
                dialog.show();
            }
        });

        return ll;
    }

    private void addNewLineChartItem(XYLineItem item) {

        LinearLayout ll = createLineView(item);
        _chartsLayout.addView(ll);
        _itemViews.put(item, ll);

    }

    /**
     * The row holds one expression box bound to item.expression plus buttons that insert x and
     * open the line dialog.
     */
    private LinearLayout createLineView(final XYLineItem item) {

        LinearLayout ll = (LinearLayout) _inflater.inflate(R.layout.edit_item_line, null);

        final EditText yText = (EditText) ll.findViewById(R.id.lineYBox);

        yText.setText(item.expression);
        yText.addTextChangedListener(new MyTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.expression = s.toString();
                super.onTextChanged(s, start, before, count);
            }
        });

        Button xButton = (Button) ll.findViewById(R.id.xButtonInXYLine);
        xButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts the variable x into the expression box through EditTextManipulater; the
                // resulting text change reaches the item through the watcher above.
                new EditTextManipulater(yText).putChar('x');
            }
        });

        Button editButton = (Button) ll.findViewById(R.id.editButtonInXYLine);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                LineDialog dialog = new LineDialog(_context);
                // The member list is fetched again at click time instead of being captured when
                // the row was built.
                dialog.setLineItem(item, _formula.getSelectedChart().getChartItems());
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        initLayout();
                    }
                });
                dialog.show();
            }
        });

        return ll;
    }

    protected void addNewTLineChartItem(TLineItem chartItem) {

        LinearLayout ll = createTLineView(chartItem);
        _chartsLayout.addView(ll);
        _itemViews.put(chartItem, ll);

    }

    /**
     * The row binds four boxes to the item: x and y expressions in terms of t, and min and max of
     * t, plus two buttons that insert t and an edit button.
     */
    private LinearLayout createTLineView(final TLineItem item) {
        LinearLayout ll = (LinearLayout) _inflater.inflate(R.layout.edit_item_line_t, null);

        final EditText xText = (EditText) ll.findViewById(R.id.xBoxInTLine);
        xText.setText(item.xExpression);
        xText.addTextChangedListener(new MyTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.xExpression = s.toString();
                super.onTextChanged(s, start, before, count);
            }
        });

        Button tButton = (Button) ll.findViewById(R.id.tButtonForX);
        tButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserting t goes through the box, so the watcher copies the new text into
                // item.xExpression.
                new EditTextManipulater(xText).putChar('t');
            }
        });

        final EditText yText = (EditText) ll.findViewById(R.id.yBoxInTLine);
        yText.setText(item.yExpression);
        yText.addTextChangedListener(new MyTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.yExpression = s.toString();
                super.onTextChanged(s, start, before, count);
            }
        });

        Button tButtonForY = (Button) ll.findViewById(R.id.tButtonForY);
        tButtonForY.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new EditTextManipulater(yText).putChar('t');
            }
        });

        Button editButton = (Button) ll.findViewById(R.id.editButtonInTLine);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // T-lines are edited with the same LineDialog as XY lines, and a dismiss again
                // rebuilds all rows.
                LineDialog dialog = new LineDialog(_context);
                dialog.setLineItem(item, _formula.getSelectedChart().getChartItems());
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        initLayout();
                    }
                });
                dialog.show();
            }
        });

        // min and max are kept as raw strings exactly as typed.
        final EditText minText = (EditText) ll.findViewById(R.id.minBoxInTLine);
        minText.setText(item.min);
        minText.addTextChangedListener(new MyTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.min = s.toString();
                super.onTextChanged(s, start, before, count);
            }
        });

        final EditText maxText = (EditText) ll.findViewById(R.id.maxBoxInTLine);
        maxText.setText(item.max);
        maxText.addTextChangedListener(new MyTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.max = s.toString();
                super.onTextChanged(s, start, before, count);
            }
        });

        return ll;
    }

}
