/*
 * Stores search records in a local xUtils database, using the same lazy-singleton setup as
 * HistoryManager. Searches can only be appended, listed or wiped together.
 */
package com.evvovia.trafficjam.manager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.evvovia.trafficjam.App;
import com.evvovia.trafficjam.domain.History;
import com.evvovia.trafficjam.domain.Search;
import com.evvovia.trafficjam.util.L;

import java.util.List;

public class SearchManager {
    private static SearchManager searchManager = null;
    private static DbUtils dbUtils = null;

    public static SearchManager getInstance() {
        if (searchManager == null) {
            searchManager = new SearchManager();
        }
        return searchManager;
    }

    private SearchManager() {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(App.instance);
        // The upgrade step rebuilds only the History table, as HistoryManager does, and does not
        // touch Search rows.
        config.setDbVersion(2);
        config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                if(newVersion > oldVersion) {
                    try {
                        L.i("Test", "版本号改变了，" + oldVersion + ">>>" + newVersion);
                        if(db.tableIsExist(History.class)) {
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
     * Every call inserts a new row with no duplicate check, so repeating a search stores it again.
     */
    public void add(Search search) throws DbException {
        L.i(search + "");
            dbUtils.save(search);
    }

    /**
     * Returns all rows with no ordering clause.
     */
    public List<Search> getSearchList() throws DbException {
        return dbUtils.findAll(Search.class);
    }

    /**
     * Deletes every search row and leaves History rows alone.
     */
    public void clear() throws DbException {
        dbUtils.deleteAll(Search.class);
    }
}
