// Working replacement of xUtils' query selector, written for this app from its callers.
package com.lidroid.xutils.db.sqlite;

/** The rows of one entity class that match a WhereBuilder. */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public void where(WhereBuilder where) {
        this.where = where;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhere() {
        return where;
    }
}
