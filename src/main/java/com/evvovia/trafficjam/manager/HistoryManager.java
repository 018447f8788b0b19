/*
 * Stores viewed cameras as History rows in a local xUtils database, one row per camera id. add
 * inserts a row for a new id or updates the existing row. Lookup and single removal go by
 * cameraid, and removeAll clears the whole table. Database errors reach the caller as DbException.
 */
package com.evvovia.trafficjam.manager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.evvovia.trafficjam.App;
import com.evvovia.trafficjam.domain.History;
import com.evvovia.trafficjam.util.L;

import java.util.List;

public class HistoryManager {
    private static HistoryManager historyManager = null;
    private static DbUtils dbUtils = null;

    public static HistoryManager getInstance() {
        if (historyManager == null) {
            historyManager = new HistoryManager();
        }
        return historyManager;
    }

    private HistoryManager() {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(App.instance);
        // Raising this version makes xUtils call the upgrade listener below on the next open.
        config.setDbVersion(2);
        config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                // Rebuilds the History table from the current class: rows are read, the table is
                // dropped, and the rows are saved back, which recreates the table with the new
                // columns. Any failure is only printed.
                if (newVersion > oldVersion) {
                    try {
                        L.i("Test", "版本号改变了，" + oldVersion + ">>>" + newVersion);
                        if (db.tableIsExist(History.class)) {
                            L.i("Test", "music表存在：保存数据删除表然后把删除添加进去,这样就可以改变表结构了");
                            List<History> list = db.findAll(History.class);
                            db.dropTable(History.class);
                            db.saveAll(list);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dbUtils = DbUtils.create(config);
    }

    /**
     * Returns the first row for the id, or null when none exists.
     */
    public History isHistoryed(String cameraid) throws DbException {
        Selector selector = Selector.from(History.class);
        WhereBuilder whereBuilder = WhereBuilder.b();
        whereBuilder.and("cameraid", "==", cameraid);
        selector.where(whereBuilder);
        History history = dbUtils.findFirst(selector);
        return history;
    }


    /**
     * Matches only on cameraid, so every row with that id is deleted whatever its date.
     */
    public void remove(History history) throws DbException {
        WhereBuilder whereBuilder = WhereBuilder.b();
        whereBuilder.and("cameraid", "==", history.getCameraid());
        dbUtils.delete(History.class, whereBuilder);
    }

    public void removeAll() throws DbException {
        dbUtils.deleteAll(History.class);
    }

    /**
     * Re-viewing a camera overwrites its row, so the date is refreshed rather than a duplicate
     * added.
     */
    public void add(History history) throws DbException {
        L.i(history + "");
        if (isHistoryed(history.getCameraid()) == null) {
            dbUtils.save(history);
        } else {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("cameraid", "==", history.getCameraid());
            dbUtils.update(history, whereBuilder);
        }
    }

    /**
     * No ordering is applied, so rows come back in database order, not by date.
     */
    public List<History> getHistoryList() throws DbException {
        return dbUtils.findAll(History.class);
    }
}
