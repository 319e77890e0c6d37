package com.jallaren.db.sqlite;

import java.util.Arrays;
import java.util.List;

/**
 * A WHERE condition on one column, with its value passed as a parameter.
 */
public class WhereBuilder {
    private static final List<String> OPERATORS = Arrays.asList("=", "<>", "!=", "<", "<=", ">", ">=");

    private final String column;
    private final String operator;
    private final Object value;

    private WhereBuilder(String column, String operator, Object value) {
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("operator " + operator);
        }
        if (!column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("column " + column);
        }
        this.column = column;
        this.operator = operator;
        this.value = value;
    }

    public static WhereBuilder b(String column, String operator, Object value) {
        return new WhereBuilder(column, operator, value);
    }

    /** The SQL of the condition, with one "?" for the value. */
    public String toSql() {
        return "\"" + column + "\" " + operator + " ?";
    }

    /** The value for the "?", as SQLite binds it. */
    public String[] getArgs() {
        if (value instanceof Boolean) {
            return new String[] {((Boolean) value) ? "1" : "0"};
        }
        return new String[] {String.valueOf(value)};
    }
}
