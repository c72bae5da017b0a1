package com.mivenix.newyan;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
public class W8ProbeTest {
    @Test
    public void sqlite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.openOrCreateDatabase("probe.db", 0, null);
        db.execSQL("create table if not exists t (a text)");
        db.execSQL("insert into t values ('x')");
        android.database.Cursor c = db.rawQuery("select sqlite_version(), count(*) from t", null);
        c.moveToFirst();
        System.out.println("PROBE version=" + c.getString(0) + " rows=" + c.getInt(1));
        for (String l : Files.readAllLines(Paths.get("/proc/self/maps"))) {
            if (l.contains(".so") && (l.contains("sqlite") || l.contains("robolectric"))) System.out.println("PROBE map " + l.substring(l.lastIndexOf(' ')));
        }
        System.out.println("PROBE picker=" + org.robolectric.shadow.api.Shadow.extract(db).getClass());
        System.out.println("PROBE sqlitemode=" + org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.SQLiteMode.Mode.class));
    }
}
