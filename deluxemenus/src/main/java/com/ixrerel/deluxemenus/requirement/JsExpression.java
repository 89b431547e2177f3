/*
 * Parses and evaluates an expression string in a single pass and returns its truthiness. Each
 * grammar method handles one precedence level and calls the next tighter one: ternary, or, and,
 * equality, relational, additive, multiplicative, unary, postfix, then primary. Values are
 * therefore computed as soon as their operands are read. All methods share the pos cursor into
 * src, which eat, skipSpaces, identifier and the literal readers advance. Values are Boolean,
 * Double, String, null or the UNDEFINED and MATH sentinels, and the coercion helpers give the
 * operators their JavaScript-like results.
 */
package com.ixrerel.deluxemenus.requirement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A recursive-descent evaluator for a practical subset of JavaScript expressions:
 * <ul>
 *   <li>literals: numbers, 'single' / "double" strings, booleans, {@code null}</li>
 *   <li>operators: {@code + - * / %}, comparisons, equality (strict and loose), {@code && || !}, ternaries</li>
 *   <li>names: {@code true false null undefined NaN Infinity Math.PI Math.E}</li>
 *   <li>member access and calls on values: {@code str.length()}, {@code str.charAt(0)},
 *       {@code str.substring(1,2)}, {@code str.equals('x')}, {@code str.includes('x')},
 *       {@code str.matches("\d+")}, {@code str.contains('x')}, …</li>
 *   <li>free functions: {@code parseInt}, {@code parseFloat}, {@code Number}, {@code String},
 *       {@code Boolean}, {@code isNaN}, {@code Math.floor}/{@code ceil}/{@code round}/{@code abs},
 *       {@code Math.sqrt/pow/min/max/random}</li>
 * </ul>
 * As in JavaScript, mixed string/number {@code +} concatenates, loose {@code ==} coerces between
 * values of different types, and a result that is truthy-string (e.g. {@code "false"}) is truthy.
 */
public final class JsExpression {

    /**
     * Sentinel compared by identity. Its toString makes str and concatenation render it as
     * "undefined", while truthy treats it as false and num as NaN.
     */
    private static final Object UNDEFINED = new Object() {
        @Override
        public String toString() {
            return "undefined";
        }
    };
    /**
     * Sentinel returned for the bare name Math; property and call recognise it by identity to
     * serve PI, E and the Math functions.
     */
    private static final Object MATH = new Object();

    private final String src;
    /**
     * Read cursor into src, shared by every parsing method. It moves forward except when
     * identifier rewinds after finding no name.
     */
    private int pos;

    private JsExpression(String src) {
        this.src = src;
    }

    public static boolean evaluate(String expression) {
        // A fresh parser per call keeps pos from carrying over between evaluations.
        JsExpression parser = new JsExpression(expression);
        Object value = parser.ternary();
        parser.skipSpaces();
        // At most one trailing semicolon is accepted, so "1 == 1;" passes but "1;;" is rejected.
        if (parser.pos < parser.src.length() && parser.src.charAt(parser.pos) == ';') {
            parser.pos++;
        }
        parser.skipSpaces();
        if (parser.pos < parser.src.length()) {
            // Leftover text means the grammar stopped early. For example, "1 2" stops after 1 and
            // reports "Unexpected '2' at position 2".
            throw parser.error("Unexpected '" + parser.src.substring(parser.pos) + "'");
        }
        return truthy(value);
    }

    //region Grammar

    private Object ternary() {
        Object condition = or();
        if (eat("?")) {
            // Both branches are parsed and evaluated, because parsing and evaluation happen
            // together; only the returned value depends on the condition. Recursing into ternary
            // makes "a ? b : c ? d : e" group to the right.
            Object a = ternary();
            expect(":");
            Object b = ternary();
            return truthy(condition) ? a : b;
        }
        return condition;
    }

    private Object or() {
        Object left = and();
        while (eat("||")) {
            Object right = and();
            // Returns an operand rather than a boolean, so "'' || 'x'" gives "x".
            left = truthy(left) ? left : right;
        }
        return left;
    }

    private Object and() {
        Object left = equality();
        while (eat("&&")) {
            Object right = equality();
            // Likewise "0 && 5" gives 0, since the falsy left operand is kept.
            left = truthy(left) ? right : left;
        }
        return left;
    }

    private Object equality() {
        Object left = relational();
        while (true) {
            // Strict forms are tried first so "===" is not read as "==" plus a stray "=". Chains
            // group left, so "1 == 1 == true" compares true with true.
            if (eat("===")) {
                left = strictEquals(left, relational());
            } else if (eat("!==")) {
                left = !strictEquals(left, relational());
            } else if (eat("==")) {
                left = looseEquals(left, relational());
            } else if (eat("!=")) {
                left = !looseEquals(left, relational());
            } else {
                return left;
            }
        }
    }

    private Object relational() {
        Object left = additive();
        while (true) {
            String op;
            // Two-character operators are tried before their one-character prefixes. Chains apply
            // left to right: "1 < 2 < 3" becomes true < 3, and num(true) is 1, so the result is
            // true.
            if (eat("<=")) {
                op = "<=";
            } else if (eat(">=")) {
                op = ">=";
            } else if (eat("<")) {
                op = "<";
            } else if (eat(">")) {
                op = ">";
            } else {
                return left;
            }
            left = compare(left, additive(), op);
        }
    }

    private Object additive() {
        Object left = multiplicative();
        while (true) {
            if (eat("+")) {
                Object right = multiplicative();
                // One String operand turns + into concatenation: 1 + '2' gives "12", and 2 + 'a'
                // gives "2a" because str prints whole doubles without ".0". Otherwise both sides
                // go through num, so true + 1 gives 2.
                left = left instanceof String || right instanceof String
                        ? str(left) + str(right)
                        : num(left) + num(right);
            } else if (peekMinus()) {
                pos++;
                left = num(left) - num(multiplicative());
            } else {
                return left;
            }
        }
    }

    private boolean peekMinus() {
        skipSpaces();
        return pos < src.length() && src.charAt(pos) == '-'
                && !src.startsWith("--", pos);   // Keep decrement-looking input out of our way
    }

    private Object multiplicative() {
        Object left = unary();
        while (true) {
            if (eat("*")) {
                // Java double arithmetic supplies the results: 1 / 0 is Infinity, and % keeps the
                // dividend's sign, so -7 % 3 is -1.
                left = num(left) * num(unary());
            } else if (eat("/")) {
                left = num(left) / num(unary());
            } else if (eat("%")) {
                left = num(left) % num(unary());
            } else {
                return left;
            }
        }
    }

    private Object unary() {
        // Prefix operators recurse into unary, so "!!x" and "- -1" nest. They bind looser than
        // postfix, so -'abc'.length is -3.
        if (eat("!")) {
            return !truthy(unary());
        }
        if (eat("-")) {
            return -num(unary());
        }
        if (eat("+")) {
            return num(unary());
        }
        return postfix();
    }

    private Object postfix() {
        Object value = primary();
        while (true) {
            // After a dot, a following "(" makes the name a method call on the value; otherwise
            // the name is read as a property.
            if (eat(".")) {
                String name = identifier();
                if (name == null) {
                    throw error("Expected a name after '.'");
                }
                if (eat("(")) {
                    value = call(value, name, args());
                } else {
                    value = property(value, name);
                }
            } else if (eat("[")) {
                // Indexing uses the value's string form and truncates the index. So (123)[0] gives
                // "1", "abc"[1.9] gives "b", and an out-of-range index yields UNDEFINED.
                Object index = ternary();
                expect("]");
                String s = str(value);
                int i = (int) num(index);
                value = i >= 0 && i < s.length() ? String.valueOf(s.charAt(i)) : UNDEFINED;
            } else {
                return value;
            }
        }
    }

    private List<Object> args() {
        List<Object> args = new ArrayList<>();
        // An immediate ")" yields an empty list. Otherwise comma-separated ternary expressions are
        // read, and expect then requires the closing parenthesis.
        if (eat(")")) {
            return args;
        }
        do {
            args.add(ternary());
        } while (eat(","));
        expect(")");
        return args;
    }

    private Object primary() {
        skipSpaces();
        if (pos >= src.length()) {
            throw error("Unexpected end of expression");
        }

        char c = src.charAt(pos);
        if (c == '(') {
            pos++;
            Object value = ternary();
            expect(")");
            return value;
        }
        // Backtick strings are read like quoted ones, with no interpolation.
        if (c == '\'' || c == '"' || c == '`') {
            return string(c);
        }
        // A leading dot counts as a number only when a digit follows, so ".5" is 0.5.
        if (Character.isDigit(c) || (c == '.' && pos + 1 < src.length() && Character.isDigit(src.charAt(pos + 1)))) {
            return number();
        }

        String name = identifier();
        if (name == null) {
            throw error("Unexpected '" + c + "'");
        }
        switch (name) {
            case "true" -> {
                return true;
            }
            case "false" -> {
                return false;
            }
            case "null" -> {
                return null;
            }
            case "undefined" -> {
                return UNDEFINED;
            }
            case "NaN" -> {
                return Double.NaN;
            }
            case "Infinity" -> {
                return Double.POSITIVE_INFINITY;
            }
            case "Math" -> {
                return MATH;
            }
            default -> {
                // Any other name is valid only as a free-function call such as parseInt('7'); a
                // bare unknown name is an error.
                if (eat("(")) {
                    return function(name, args());
                }
                throw error("Unknown name '" + name + "'");
            }
        }
    }

    private Object string(char quote) {
        pos++;
        StringBuilder out = new StringBuilder();
        while (pos < src.length()) {
            char c = src.charAt(pos++);
            if (c == quote) {
                return out.toString();
            }
            // Only \n and \t are translated; any other escaped character is kept without its
            // backslash, so \' gives '. A backslash at the very end is kept as is, and the missing
            // closing quote then raises "Unclosed string".
            if (c == '\\' && pos < src.length()) {
                char e = src.charAt(pos++);
                switch (e) {
                    case 'n' -> {
                        out.append('\n');
                    }
                    case 't' -> {
                        out.append('\t');
                    }
                    default -> {
                        out.append(e);
                    }
                }
                continue;
            }
            out.append(c);
        }
        throw error("Unclosed string");
    }

    private Object number() {
        int start = pos;
        // Digits and dots are collected together, then an optional exponent with its sign, as in
        // "1.5e-3". Double.parseDouble converts the collected text.
        while (pos < src.length() && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.')) {
            pos++;
        }
        if (pos < src.length() && (src.charAt(pos) == 'e' || src.charAt(pos) == 'E')) {
            pos++;
            if (pos < src.length() && (src.charAt(pos) == '+' || src.charAt(pos) == '-')) {
                pos++;
            }
            while (pos < src.length() && Character.isDigit(src.charAt(pos))) {
                pos++;
            }
        }
        return Double.parseDouble(src.substring(start, pos));
    }

    private String identifier() {
        skipSpaces();
        int start = pos;
        while (pos < src.length()
                && (Character.isLetterOrDigit(src.charAt(pos)) || src.charAt(pos) == '_' || src.charAt(pos) == '$')) {
            pos++;
        }
        // Nothing is consumed on failure: pos is rewound so the caller's error points at the
        // offending character.
        if (start == pos || Character.isDigit(src.charAt(start))) {
            pos = start;
            return null;
        }
        return src.substring(start, pos);
    }

    //endregion

    //region Built-ins

    private Object function(String name, List<Object> args) {
        // Missing arguments default to UNDEFINED, so parseInt() parses "undefined" and gives NaN.
        // Number() and String() special-case no arguments to give 0 and "".
        Object a = args.isEmpty() ? UNDEFINED : args.getFirst();
        return switch (name) {
            case "parseInt" -> parseInt(str(a));
            case "parseFloat" -> parseFloat(str(a));
            case "Number" -> args.isEmpty() ? 0.0 : num(a);
            case "String" -> args.isEmpty() ? "" : str(a);
            case "Boolean" -> truthy(a);
            case "isNaN" -> Double.isNaN(num(a));
            default -> throw error("Unknown function '" + name + "'");
        };
    }

    private Object property(Object target, String name) {
        if (target == MATH) {
            return switch (name) {
                case "PI" -> Math.PI;
                case "E" -> Math.E;
                default -> throw error("Unknown Math." + name);
            };
        }
        // length is the only string property. Any other property of a non-Math value is UNDEFINED,
        // for example (5).length.
        if (name.equals("length") && target instanceof String s) {
            return (double) s.length();
        }
        return UNDEFINED;
    }

    private Object call(Object target, String name, List<Object> args) {
        if (target == MATH) {
            // Missing Math arguments become NaN, so Math.floor() is NaN. min and max fold over all
            // arguments and return Infinity and -Infinity when given none.
            double a = args.isEmpty() ? Double.NaN : num(args.get(0));
            double b = args.size() < 2 ? Double.NaN : num(args.get(1));
            return switch (name) {
                case "floor" -> Math.floor(a);
                case "ceil" -> Math.ceil(a);
                // Math.round returns a long, which is cast back so numeric values stay Double. It
                // rounds halves upward, so Math.round(-2.5) is -2.
                case "round" -> (double) Math.round(a);
                case "abs" -> Math.abs(a);
                case "sqrt" -> Math.sqrt(a);
                case "pow" -> Math.pow(a, b);
                case "min" -> args.stream().mapToDouble(JsExpression::num).min().orElse(Double.POSITIVE_INFINITY);
                case "max" -> args.stream().mapToDouble(JsExpression::num).max().orElse(Double.NEGATIVE_INFINITY);
                case "random" -> Math.random();
                default -> throw error("Unknown Math." + name);
            };
        }
        if (target instanceof Double d && name.equals("toFixed")) {
            int digits = args.isEmpty() ? 0 : (int) num(args.getFirst());
            // Locale.ROOT keeps the decimal separator a '.', so (3.14159).toFixed(2) gives "3.14".
            return String.format(Locale.ROOT, "%." + digits + "f", d);
        }

        // Every other target is used in string form, so (12).includes('1') is true. A missing
        // first argument becomes the text "undefined".
        String s = str(target);
        String a = args.isEmpty() ? "undefined" : str(args.get(0));
        return switch (name) {
            case "equals" -> s.equals(a);
            case "equalsIgnoreCase" -> s.equalsIgnoreCase(a);
            case "contains", "includes" -> s.contains(a);
            case "startsWith" -> s.startsWith(a);
            case "endsWith" -> s.endsWith(a);
            case "indexOf" -> (double) s.indexOf(a);
            case "lastIndexOf" -> (double) s.lastIndexOf(a);
            case "toLowerCase" -> s.toLowerCase(Locale.ROOT);
            case "toUpperCase" -> s.toUpperCase(Locale.ROOT);
            case "trim" -> s.trim();
            case "length" -> (double) s.length();
            case "isEmpty" -> s.isEmpty();
            // Java's String.matches needs the whole string to match a Java regex, so
            // 'abc'.matches('b') is false while 'abc'.matches('a.c') is true.
            case "matches" -> s.matches(a);
            case "charAt" -> {
                int i = (int) num(args.isEmpty() ? 0.0 : args.get(0));
                yield i >= 0 && i < s.length() ? String.valueOf(s.charAt(i)) : "";
            }
            case "substring" -> {
                // Both indices are clamped to [0, length], a NaN index becomes 0 through the int
                // cast, and reversed indices are swapped. So 'hello'.substring(4, 1) gives "ell".
                int from = (int) Math.max(0, Math.min(s.length(), num(args.isEmpty() ? 0.0 : args.get(0))));
                int to = args.size() < 2 ? s.length() : (int) Math.max(0, Math.min(s.length(), num(args.get(1))));
                yield s.substring(Math.min(from, to), Math.max(from, to));
            }
            // Java's replace substitutes every literal occurrence, so 'a-b-c'.replace('-', '+')
            // gives "a+b+c".
            case "replace" -> s.replace(a, args.size() < 2 ? "undefined" : str(args.get(1)));
            case "toString" -> s;
            default -> throw error("Unknown method '" + name + "'");
        };
    }

    //endregion

    //region Coercions

    private static boolean truthy(Object value) {
        if (value == null || value == UNDEFINED) return false;
        if (value instanceof Boolean b) return b;
        // Zero and NaN are falsy. Any other object, including MATH, falls through to true.
        if (value instanceof Double d) return d != 0 && !d.isNaN();
        if (value instanceof String s) return !s.isEmpty();
        return true;
    }

    private static double num(Object value) {
        if (value == null) return 0;
        if (value == UNDEFINED || value == MATH) return Double.NaN;
        if (value instanceof Double d) return d;
        if (value instanceof Boolean b) return b ? 1 : 0;
        // Other values are trimmed and parsed: blank text gives 0 and unparseable text gives NaN.
        // So ' 4 ' is 4 and 'x' is NaN.
        String s = value.toString().trim();
        if (s.isEmpty()) return 0;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String str(Object value) {
        if (value == null) return "null";
        if (value instanceof Double d) {
            if (d.isNaN()) return "NaN";
            // Whole values below 1e21 print without a fraction, so 3.0 gives "3" while 2.5 keeps
            // "2.5". Infinities fall through to Double.toString, giving "Infinity".
            if (d == Math.rint(d) && !d.isInfinite() && Math.abs(d) < 1e21) return String.valueOf(d.longValue());
            return d.toString();
        }
        return value.toString();
    }

    /** JS {@code parseInt}: parses the longest integer prefix, ignoring leading whitespace. */
    private static double parseInt(String s) {
        String t = s.trim();
        int end = 0;
        // One sign is allowed, then the digit run. "  42px" gives 42, while "-" or "px" give NaN
        // because no digit follows.
        if (end < t.length() && (t.charAt(end) == '-' || t.charAt(end) == '+')) end++;
        int digits = end;
        while (end < t.length() && Character.isDigit(t.charAt(end))) end++;
        if (end == digits) return Double.NaN;
        return Double.parseDouble(t.substring(0, end));
    }

    /** JS {@code parseFloat}: parses the longest float prefix. */
    private static double parseFloat(String s) {
        // The pattern accepts forms such as "1.", ".5" and "2e3", so ".5e3x" gives 500.
        Matcher m = Pattern
                .compile("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")
                .matcher(s.trim());
        return m.find() ? Double.parseDouble(m.group()) : Double.NaN;
    }

    private static boolean strictEquals(Object a, Object b) {
        if (a == null || b == null || a == UNDEFINED || b == UNDEFINED) return a == b;
        // Comparing primitive doubles rather than using Double.equals makes NaN unequal to itself
        // and 0 equal to -0.
        if (a instanceof Double x && b instanceof Double y) return x.doubleValue() == y.doubleValue();
        // Values of different classes are never strictly equal, so 1 === '1' is false.
        return a.getClass() == b.getClass() && a.equals(b);
    }

    private static boolean looseEquals(Object a, Object b) {
        boolean aNull = a == null || a == UNDEFINED;
        boolean bNull = b == null || b == UNDEFINED;
        // null and undefined equal each other and nothing else.
        if (aNull || bNull) return aNull && bNull;
        if (a.getClass() == b.getClass()) return strictEquals(a, b);
        // Mixed types compare numerically: '1' == 1 and true == '1' are true, and '' == 0 is true
        // because blank text counts as 0.
        return num(a) == num(b);
    }

    private static boolean compare(Object a, Object b, String op) {
        int cmp;
        if (a instanceof String x && b instanceof String y) {
            // Two strings compare by UTF-16 code units, so 'B' < 'a' is true.
            cmp = x.compareTo(y);
        } else {
            double x = num(a), y = num(b);
            // A NaN side makes every comparison false, so 'a' < 1 and 'a' >= 1 are both false.
            if (Double.isNaN(x) || Double.isNaN(y)) return false;
            cmp = Double.compare(x, y);
        }
        return switch (op) {
            case "<" -> cmp < 0;
            case "<=" -> cmp <= 0;
            case ">" -> cmp > 0;
            // The default case handles ">=", the only remaining operator relational passes in.
            default -> cmp >= 0;
        };
    }

    //endregion

    //region Lexing helpers

    private void skipSpaces() {
        while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) {
            pos++;
        }
    }

    private boolean eat(String token) {
        // Each token match skips leading whitespace first, so operators may be spaced freely.
        skipSpaces();
        if (!src.startsWith(token, pos)) return false;
        // A single '<' or '>' must not swallow '<=' / '>=', and '!' must not swallow '!='
        int after = pos + token.length();
        if ((token.equals("<") || token.equals(">") || token.equals("!")) && after < src.length()
                && src.charAt(after) == '=') {
            return false;
        }
        if ((token.equals("==") || token.equals("!=")) && after < src.length()
                && src.charAt(after) == '=') {
            return false;
        }
        // A single '&' or '|' is not an operator of ours
        if ((token.equals("|") || token.equals("&"))) return false;
        pos = after;
        return true;
    }

    private void expect(String token) {
        if (!eat(token)) {
            throw error("Expected '" + token + "'");
        }
    }

    /**
     * Returned rather than thrown, so callers write throw error(...), which also works inside
     * switch expressions. The message carries the current pos.
     */
    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + pos);
    }

    //endregion
}
