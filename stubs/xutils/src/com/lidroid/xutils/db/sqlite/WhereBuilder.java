// Working replacement of xUtils' WHERE clause builder, written for this app from its callers.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** Conditions joined with AND; each value is kept apart and bound as a parameter. */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public void and(String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(column).append(' ').append("==".equals(op) ? "=" : op).append(" ?");
        args.add(String.valueOf(value));
    }

    /** The clause with ? in place of each value. */
    public String getSql() {
        return sql.toString();
    }

    /** The values, in the order of the ? in getSql(). */
    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
