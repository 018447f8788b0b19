/*
 * Builds a version 1 app.db whose History table lacks the date and traffic columns and holds one
 * row. It then checks that opening a manager upgrades the table while keeping that row. The check
 * runs both when HistoryManager opens the database itself and when SearchManager has opened it
 * first. Host.reset clears the managers' static instances so each test opens the database anew.
 */
package com.evvovia.trafficjam.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evvovia.trafficjam.App;
import com.evvovia.trafficjam.Host;
import com.evvovia.trafficjam.domain.History;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /** A version-1 database whose History table has no date and traffic columns, with one row. */
    private static void oldDatabase() {
        // Opened directly, not through the app's helper, so the file is left at version 1 for the
        // app's opener to upgrade.
        SQLiteDatabase db = App.instance.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
        db.execSQL("DROP TABLE IF EXISTS History");
        db.execSQL("CREATE TABLE History (id INTEGER PRIMARY KEY AUTOINCREMENT, cameraid TEXT, are TEXT, name TEXT, url TEXT)");
        db.execSQL("INSERT INTO History (cameraid, are, name, url) VALUES ('1001', '东城区', '人民路与中山路口', 'u')");
        db.setVersion(1);
        db.close();
    }

    /** History rows after the first opener upgraded the old database (each test has its own data folder). */
    private static void upgradedRows() throws Exception {
        // getInstance opens the database, upgrading it unless another manager already did.
        HistoryManager history = HistoryManager.getInstance();
        history.add(new History("2024-01-01 08:00", "1002", "东城区", "解放大桥东", "u", "2"));
        List<History> rows = history.getHistoryList();
        // Two rows: the old one kept and the new one added.
        assertEquals(2, rows.size());
        // The old row comes first, its cameraid and name kept through the upgrade.
        assertEquals("1001", rows.get(0).getCameraid());
        assertEquals("人民路与中山路口", rows.get(0).getName());
        // The new row keeps a value in the date column the old table lacked.
        assertEquals("2024-01-01 08:00", rows.get(1).getDate());
    }

    @Test
    public void historyManagerUpgradesVersion1KeepingTheRows() throws Exception {
        oldDatabase();
        upgradedRows();
    }

    @Test
    public void searchManagerOpenedFirstUpgradesVersion1KeepingTheRows() throws Exception {
        oldDatabase();
        // SearchManager opens the same database first, so its upgrade must also keep the History
        // rows.
        SearchManager.getInstance();
        upgradedRows();
    }
}
