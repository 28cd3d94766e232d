/*
 * Turns an expression string into a tree of nodes through ordered passes over a mutable token
 * list. Spaces are removed, × becomes *, and runs of + and - collapse into one sign. The character
 * parse then groups the input into text, operator and paren nodes. Later passes validate the
 * operators, cut decimal literals out, form function calls, split text into variables and numbers,
 * insert an implicit '*', and finally bind operators by precedence. Each pass recurses into
 * parens, and into function arguments once they exist, and edits lists in place, so the order of
 * calls in parse(String, Scope, Map) is required.
 */
package jp.aldelor.calcengine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parser {
	/**
	 * Accepts ',' as an operator too, so commas become OpNodes that ParenNode later splits on.
	 */
	public boolean isOperator(char c) {
		boolean isOp = false;
		char[] ops = { '+', '-', '*', '/', '%', '^', ',', '×' };

		for (char op : ops) {
			if (op == c) {
				isOp = true;
				break;
			}
		}

		return isOp;
	}
	
	public List<Node> parse(String input, Scope scope, Map<String, IFunction> funcMap) throws SyntaxErrorException {
		ArrayList<Node> tokens = new ArrayList<Node>();
		input = input.replaceAll("\\ ", "");//半角スペースの除去
		input = input.replaceAll("　", "");//全角スペースの除去
		input=input.replaceAll("×", "*");//かけ算記号はアスタリスクへ
		input = input.trim();
		input = unitePlusAndMinusOps(input);//連続した±をまとめる

		//grouping
		int i = parse(input, 0, tokens);
		// The character parse stops early only at a ')' with no matching '('; e.g. "1)2" returns 1
		// and fails there.
		if (i != input.length()) {
			throw new SyntaxErrorException(i);
		}

		//演算子の隣に演算子が来ていないかつ正しい演算子だけの構成でるか
		validateOperators(tokens);

		//文字列ノード中に小数がある場合スプリットし、数値だけを数値ノードにする
		floatNumber(tokens);
		
		//文字列ノード中に関数名とかっこノードがあったらfuncnodeを構成
		joinFuncAndParen(tokens, funcMap);//数値の隣がパーレンノードやオペランドの場合も考慮
		
		//上で残った文字列ノードの文字列を変数と数値に置き換え
		splitVarAndNum(tokens, scope); //アスタリスクで繋げる作業の前に実行
		//かけ算はアスタリスクで繋げる
		joinWithAsterisk(tokens);

		// Each pass binds every occurrence before the next pass starts. '^' scans right to left,
		// so 2^3^2 is 2^9. '%', '/' and '*' share one pass from the left, so 2*5%3 is (2*5)%3.
		// Unary minus comes after '^' and '*', so -2^2 is -4 and -a*b is -(a*b).
		joinOperator("^", tokens, true);
		joinOperator("%/*", tokens, false);
		joinMinusOperator(tokens);
		joinOperator("+", tokens, false);

		for (Node node : tokens) {
			System.out.println(node.toString());
		}
		
		
		return tokens;
	}

	private void joinMinusOperator(List<Node> tokens) {
		//再帰的にマイナス単項演算子を結合
		for (int i = 0; i < tokens.size(); i++) {
			Node node = tokens.get(i);
			if (node instanceof ParenNode) {
				ParenNode paren = (ParenNode) node;
				ArrayList<Node> childs = paren.getChilds();
				joinMinusOperator(childs);

			} else if (node instanceof FuncNode) {
				FuncNode func = (FuncNode) node;
				ArrayList<ArrayList<Node>> childs = func.getSeparatedChilds();

				for (ArrayList<Node> child : childs) {
					joinMinusOperator(child);
				}

			} else if (node instanceof OpNode) {
				OpNode op = (OpNode) node;
				if (op.isSet() == false) {
					continue;
				}
				
				Node left = op.getLeftNode();

				if (left != null) {
					// A bound unary minus has a null left operand, so only a non-null left is
					// visited.
					joinMinusOperator(Arrays.asList(left));
				}
				Node right = op.getRightNode();
				joinMinusOperator(Arrays.asList(right));
			}
		}

		//マイナス単項演算子の結合
		for (int i = 0; i < tokens.size(); i++) {
			Node node = tokens.get(i);

			if (node instanceof OpNode) {
				OpNode op = (OpNode) node;

				if (op.isSet() == true) {//すでにセットされている
					continue;
				}

				if (op.getOp() == '+') {
					if(i==0)
					{
						tokens.remove(0);//先頭の「＋」なら無視
						// Setting i to -1 restarts the scan at index 0 after the loop increment.
						i=-1;
					}
				}

				if (op.getOp() == '-') {

					// The '-' takes the next token as its operand; because '^' and '*' are already
					// bound, in 3-2^2 that token is the whole 2^2. Inside a list a '+' is inserted
					// in front, so [3,-,x] becomes [3,+,-x] and the later '+' pass binds it. At
					// the head no '+' is needed.
					Node right = tokens.remove(i + 1);
					if(i>0){
						OpNode plus=new OpNode('+');
						tokens.add(i,plus);//マイナス単項演算子を入れるための+ノードを挿入 
					}
					
					op.setBothNodes(null, right);
					i=-1;
				}
			}
		}
	}

	private String unitePlusAndMinusOps(String input) {

		// A run such as +-- or -+ becomes a single sign by the parity of its minus signs: "3--2"
		// becomes 3+2 and "3+-+2" becomes 3-2.
		Pattern p = Pattern.compile("[\\+\\-][\\+\\-]+");//[+-][+-]+
		Matcher m = p.matcher(input);
		StringBuffer sb = new StringBuffer();
		m.reset();
		while (m.find()) {//2個以上の±がつながっている時
			String s = m.group(0);//マッチ文字列

			int minus = 0;
			for (char c : s.toCharArray()) {
				if (c == '-') {
					minus += 1;
				}
			}

			m.appendReplacement(sb, minus % 2 == 0 ? "+" : "-");//奇数ならマイナス

		}
		m.appendTail(sb);//appendReplecementのまだ見ていない部分をsbに追加
		return sb.toString();
	}

	private void validateOperators(ArrayList<Node> tokens) throws SyntaxErrorException {

		//演算子の隣に演算子があれば例外
		for (int i = 0; i < tokens.size(); i++) {
			Node node = tokens.get(i);
			Node nodeLeft;
			if (i - 1 >= 0) {
				nodeLeft = tokens.get(i - 1);
			} else {
				nodeLeft = null;
			}

			Node nodeRight;
			if (i + 1 < tokens.size()) {
				nodeRight = tokens.get(i + 1);
			} else {
				nodeRight = null;
			}

			// Binary-only operators need a non-operator on each side. '+' and '-' need a
			// non-operator after them and may follow only a ',' or nothing, so "2*-3" throws while
			// "-3" and "f(a,-b)" pass.
			if (node instanceof OpNode) {
				OpNode opLeft = (OpNode) node;
				char op = opLeft.getOp();

				if ((op == '^' || op == '*' || op == '%' || op == '/')
						&& (nodeLeft == null || nodeRight == null || nodeLeft instanceof OpNode || nodeRight instanceof OpNode)) {

					throw new SyntaxErrorException(0);
				}

				if ((op == '+' || op == '-')) {

					if (nodeRight == null || nodeRight instanceof OpNode) {
						throw new SyntaxErrorException(0);

					}

					if (nodeLeft != null && nodeLeft instanceof OpNode) {

						OpNode opLeftLeft = (OpNode) nodeLeft;
						if (opLeftLeft.getOp() != ',') {

							throw new SyntaxErrorException(0);

						}

					}
				}
			}
		}

		for (int i = 0; i < tokens.size(); i++) {
			Node node = tokens.get(i);
			if (node instanceof ParenNode) {
				ParenNode paren = (ParenNode) node;
				ArrayList<Node> childs = paren.getChilds();
				validateOperators(childs);
			}
		}

	}

	/**
	 * Binds every unbound op whose character is in ops to its neighbours, after recursing into
	 * parens, function arguments and bound operands. Scanning from the end makes '^'
	 * right-associative.
	 */
	private void joinOperator(String ops, List<Node> tokens, boolean isRightToLeft) {

		//再帰的に演算子を結合
		for (int j = isRightToLeft ? tokens.size() - 1 : 0; isRightToLeft ? j >= 0 : j < tokens.size(); j = j + (isRightToLeft ? -1 : 1)) {

			Node node = tokens.get(j);
			if (node instanceof ParenNode) {
				ParenNode paren = (ParenNode) node;
				ArrayList<Node> childs = paren.getChilds();
				joinOperator(ops, childs, isRightToLeft);

			} else if (node instanceof FuncNode) {
				FuncNode func = (FuncNode) node;
				ArrayList<ArrayList<Node>> childs = func.getSeparatedChilds();

				for (ArrayList<Node> child : childs) {
					joinOperator(ops, child, isRightToLeft);
				}

			} else if (node instanceof OpNode) {
				OpNode opNode = (OpNode) node;
				if (opNode.isSet()) {
					Node left = opNode.getLeftNode();
					joinOperator(ops, Arrays.asList(left), isRightToLeft);
					Node right = opNode.getRightNode();
					joinOperator(ops, Arrays.asList(right), isRightToLeft);

				}
			}
		}

		//少し特殊でopnodeの右と左どちらもnullであってはいけない
		for (int j = isRightToLeft ? tokens.size() - 1 : 0; isRightToLeft ? j >= 0 : j < tokens.size(); j = j + (isRightToLeft ? -1 : 1)) {

			Node node = tokens.get(j);

			// Operators at either end lack a neighbour and are left for joinMinusOperator.
			if (j <= 0 || j >= tokens.size() - 1) {
				continue;
			}

			if (node instanceof OpNode) {
				OpNode opNode = (OpNode) node;
				if (opNode.isSet() == false) {

					if (ops.indexOf(opNode.getOp()) >= 0) {
						//opnodeを挟む2つのノードを削除し、opnodeの左右に設定する
						Node right = tokens.remove(j + 1);
						Node left = tokens.remove(j - 1);
						opNode.setBothNodes(left, right);
						// After a binding the list is two shorter, so the scan restarts from its
						// start. For example, [2,^,3,^,2] read from the right binds 3^2 first,
						// then 2^(3^2).
						j = isRightToLeft ? tokens.size() : -1;
					}
				}
			}
		}
	}

	private void joinWithAsterisk(ArrayList<Node> tokens) {
		// パーレンノード、funcnode、varnode、numnodeが連続したら間に*を挿入
		Node prevNode = null;
		for (int i = 0; i < tokens.size(); i++) {
			Node node = tokens.get(i);

			if (node instanceof ParenNode) {
				ParenNode paren = (ParenNode) node;
				ArrayList<Node> childs = paren.getChilds();
				joinWithAsterisk(childs);

			} else if (node instanceof FuncNode) {
				FuncNode func = (FuncNode) node;
				ArrayList<ArrayList<Node>> childs = func.getSeparatedChilds();

				for (ArrayList<Node> child : childs) {
					joinWithAsterisk(child);
				}
			}

			if (node instanceof ParenNode || node instanceof FuncNode || node instanceof VarNode || node instanceof NumNode) {
				// 以前のノードが連続のいずれだったら
				if (prevNode != null) {
					Node asterisk = new OpNode('*');
					// add(i++) puts the '*' before the current node and moves i past it, so i
					// still indexes the current node.
					tokens.add(i++, asterisk);
				}

				prevNode = node;
			} else {
				prevNode = null;
			}
		}
	}

	private void splitVarAndNum(ArrayList<Node> tokens, Scope scope)
			throws SyntaxErrorException {//文字列ノードの中を分析し、数値や変数に置き換え
		for (int i = 0; i < tokens.size(); i++) {
			Node node = tokens.get(i);
			if (node instanceof ParenNode) {
				ParenNode paren = (ParenNode) node;
				ArrayList<Node> childs = paren.getChilds();
				splitVarAndNum(childs, scope);
			} else if (node instanceof FuncNode) {
				FuncNode func = (FuncNode) node;
				ArrayList<ArrayList<Node>> childs = func.getSeparatedChilds();

				for (ArrayList<Node> child : childs) {
					splitVarAndNum(child, scope);
				}
			}

			if (node instanceof StringNode) {
				StringNode str = (StringNode) node;
				String term = str.toString();
				List<Node> splitted = split(term, scope);

				if (splitted != null) {
					// 置き換え
					tokens.remove(i);
					for (Node n : splitted) {
						tokens.add(i++, n);
					}

					// The term is replaced by the split nodes in order, and i ends on the last
					// inserted node so the loop increment moves past them.
					i--;
				}
			}
		}
	}

	/**
	 * Scans the term from its end. At each position it tries substrings ending there, growing
	 * leftward, so the shortest variable name ending at that character wins. Characters passed
	 * without a match gather in buf and become a NumNode once a variable is found to their left.
	 * With variables a and b, "2ab" gives [2, a, b] and "a3" gives [a, 3].
	 */
	private List<Node> split(String term, Scope scope) throws SyntaxErrorException {
		char[] charAry = term.toCharArray();
		StringBuffer buf = new StringBuffer();
		ArrayList<Node> tokens = new ArrayList<Node>();

		//末尾から走査し、変数名に一致する部分を変数ノード、その後ろの残りを数値ノードにする
		for (int i = charAry.length - 1; i >= 0; i--) {
			char c = charAry[i];
			String numStr=buf.toString();//この時点でのbufこそが数値に他ならないからコピーしておく
			buf.insert(0, c);//先頭に付加

			StringBuffer buf2 = new StringBuffer();
			for (int j = i; j >= 0; j--) {
				buf2.insert(0, charAry[j]);
				String varName = buf2.toString();
				VariableValue value = scope.getVariable(varName);
				if (value == null) {
					continue;
				}
				
				if(numStr.length()!=0){//数値ノードの格納
					NumNode numNode = new NumNode(numStr);
					tokens.add(0, numNode);//変数ノードより先に挿入。順番はひっくり返される
				}

				VarNode varNode = new VarNode(varName);
				varNode.setValue(value);
				tokens.add(0, varNode);//先頭に挿入。順番はひっくり返される

				// Skips the rest of the matched name; the loop's decrement then lands just left of
				// it.
				i -= (varName.length() - 1);
				buf.setLength(0);
				break;
			}
		}

		// Text left of the last variable, or the whole term if nothing matched, becomes one
		// VarNode if it names a variable and otherwise a NumNode.
		if (buf.length() != 0) {//バッファに残った文字列が変数か数値か
			String varName = buf.toString();
			VariableValue value = scope.getVariable(varName);
			if (value != null) {
				VarNode varNode = new VarNode(varName);
				varNode.setValue(value);
				tokens.add(0, varNode);
			} else {
				NumNode numNode = new NumNode(varName);
				tokens.add(0, numNode);
			}
		}

		return tokens;
	}

	/**
	 * Cuts each decimal literal of the form digits.digits out of a text node; e.g. "x1.5y" becomes
	 * text x, number 1.5, text y. A '.' left in the text around a literal throws, so "1.2.3"
	 * fails. Text with no such literal is left as it is. Only parens are entered, since function
	 * nodes do not exist yet.
	 */
	private void floatNumber(ArrayList<Node> tokens) throws SyntaxErrorException {
		for (int i = 0; i < tokens.size(); i++) {
			Node node = tokens.get(i);
			if (node instanceof ParenNode) {
				ParenNode paren = (ParenNode) node;
				ArrayList<Node> childs = paren.getChilds();
				floatNumber(childs);
			}

			if (node instanceof StringNode) {
				StringNode str = (StringNode) node;

				Pattern p = Pattern.compile("[0-9]+[\\.][0-9]+");
				String input = str.toString();
				Matcher m = p.matcher(input);
				m.reset();

				int lastEnd = 0;
				boolean first = false;
				while (m.find()) {
					if (first == false) {//数値が最初のとき。つまりnumnodeを作らなくてはいけない
						first = true;
						tokens.remove(i);
					} else {
						// Later matches move i past the NumNode added for the previous match.
						i++;
					}

					if (lastEnd != m.start()) {
						String strBeforeNum = input.substring(lastEnd, m.start());
						if (strBeforeNum.contains(".")) {
							throw new SyntaxErrorException(0);
						}

						StringNode newStrNode = new StringNode(strBeforeNum);
						tokens.add(i++, newStrNode);
					}

					String s = m.group(0);//マッチ文字列
					NumNode newNumNode = new NumNode(s);
					tokens.add(i, newNumNode);

					lastEnd = m.end();
				}

				if (lastEnd != 0 && lastEnd != input.length()) {
					String strBeforeNum = input.substring(lastEnd);//数値より後の部分
					if (strBeforeNum.contains(".")) {
						throw new SyntaxErrorException(0);
					}

					StringNode newStrNode = new StringNode(strBeforeNum);
					tokens.add(++i, newStrNode);
				}
			}
		}
	}

	/**
	 * Reads from i until a ')' or the end, flushing the collected text into a StringNode at each
	 * operator, paren or end. On ')' it returns that index without consuming it; the caller checks
	 * that it is ')' and its loop increment steps over it. A '(' recurses into a new child list,
	 * so "2(a+b)" gives [2, (a,+,b)].
	 */
	public int parse(String input, int i, ArrayList<Node> tokens) throws SyntaxErrorException {
		StringBuffer buf = new StringBuffer();//単語一時置き場
		for (; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c == ')') {
				if (buf.length() > 0) {
					tokens.add(new StringNode(buf.toString()));
				}
				return i;
			} else if (isOperator(c)) {
				if (buf.length() > 0) {
					tokens.add(new StringNode(buf.toString()));
					buf.setLength(0);//全消去
				}
				OpNode op = new OpNode(c);
				tokens.add(op);
			} else if (c == '(') {
				if (buf.length() > 0) {
					tokens.add(new StringNode(buf.toString()));
					buf.setLength(0);//全消去
				}
				ArrayList<Node> childs = new ArrayList<Node>();
				i = parse(input, i + 1, childs);//カッコ内を放り込む

				// Reaching the end inside an open paren leaves i at input.length(), so "(1+2"
				// fails at 4.
				if (input.length() <= i || input.charAt(i) != ')') {
					throw new SyntaxErrorException(i);
				}
				Node parenNode = new ParenNode(childs);
				tokens.add(parenNode);
			} else {
				buf.append(c);
			}
		}

		if (buf.length() > 0) {
			tokens.add(new StringNode(buf.toString()));
		}

		return i;
	}

	//文字列ノードの末尾が関数名で直後がかっこノードならFuncNodeに置き換える
	private static void joinFuncAndParen(ArrayList<Node> tokens, Map<String, IFunction> funcMap) {
		Node prevNode = null;
		for (int i = 0; i < tokens.size(); i++) {
			Node node = tokens.get(i);
			if (node instanceof ParenNode) {
				ParenNode paren = (ParenNode) node;
				ArrayList<Node> childs = paren.getChilds();
				// Inner parens are converted first, so the comma groups taken below already
				// contain FuncNodes.
				joinFuncAndParen(childs, funcMap);
			}

			{//現在のノードとのつながりを考慮した作業
				if (prevNode instanceof StringNode && node instanceof ParenNode) {
					ParenNode parenNode = (ParenNode) node;

					StringNode strNode = (StringNode) prevNode;
					String strName = strNode.toString();

					Iterator<Map.Entry<String, IFunction>> it = funcMap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, IFunction> entry = it.next();
						String funcName = entry.getKey();
						IFunction calc = entry.getValue();

						ArrayList<ArrayList<Node>> splitted = parenNode.getCommaSeparatedNodes();

						// A function matches when the text ends with its name and the paren has at
						// least as many comma groups as the function needs. Entries are tried in
						// the map's iteration order, and the first match is used.
						if (strName.endsWith(funcName) && calc.getArgumentCount() <= splitted.size()) {
							int startIndex = strName.lastIndexOf(funcName);
							if (startIndex != -1) {
								FuncNode funcNode = new FuncNode(funcName, calc, splitted);
								// Text equal to the name is replaced by the FuncNode and the paren
								// is removed. With a prefix, as in "2sin(x)", the text keeps "2",
								// and '*' plus the FuncNode replace the paren. In both cases i
								// ends on the FuncNode.
								if (startIndex == 0) {
									tokens.set(i - 1, funcNode);
									tokens.remove(i);//()ノードの削除
									i -= 1;
									node = funcNode;
								} else {
									strNode.setString(strName.substring(0, startIndex));

									tokens.add(i, new OpNode('*'));
									tokens.add(i + 1, funcNode);
									tokens.remove(i + 2);
									i += 1;
									node = funcNode;
								}
								break;
							}
						}
					}
				}
			}

			prevNode = node;
		}

	}

	private static void splitTerms(String input) {
	}

	/**
	 * Both return fixed lists that do not depend on any Scope or function map.
	 */
	public static List<String> getAllVarNames() {
		return Arrays.asList("b", "a");
	}

	public static List<String> getAllFuncNames() {
		return Arrays.asList("sin", "cos", "log", "√");
	}
}
