/*
 * Applies schema changes one version step at a time when the local database version rises, and
 * runs as the upgrade callback of the xUtils DbUtils. Each array slot holds the single statement
 * for leaving that version. A failing statement is logged and skipped, so later steps still run.
 */
package com.elrinix.app.podcast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import com.orhanobut.logger.Logger;

public class PodcastDbUpgrader implements DbUtils.DbUpgradeListener {

    /**
     * 第 i 项为从版本 i 升级时执行的 sql
     */
    private String[] upgradeSqls = new String[]{
            "",
            "DROP TABLE Podcast",
            "DROP TABLE Podcast",
            "ALTER TABLE Podcast ADD COLUMN company_cate_id TEXT",
            "ALTER TABLE Episode ADD COLUMN updateAt INTEGER",
            "ALTER TABLE Episode ADD COLUMN player_url TEXT",
            "ALTER TABLE Podcast ADD COLUMN enable_download BOOLEAN",
            "ALTER TABLE Podcast ADD COLUMN enable_comments BOOLEAN"
    };

    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        Logger.i("onUpgrade::oldVersion = " + oldVersion + ",newVersion = " + newVersion);
        Logger.i("onUpgrade: start=" + oldVersion + ", end=" + newVersion);

        // Upgrades only when the version goes up, the start version is at least 1, and the array
        // covers every step. Slot 0 is therefore never executed, and with eight slots the highest
        // reachable newVersion is 8.
        if (newVersion > oldVersion && oldVersion >= 1 && upgradeSqls.length >= newVersion) {
            // For example, going from version 3 to 5 runs slots 3 and 4: it adds company_cate_id
            // to Podcast, then updateAt to Episode.
            for (int upgrade = oldVersion; upgrade < newVersion; upgrade++) {
                try {
                    Logger.i("Db Upgrade Execute sql: sql=%s", upgradeSqls[upgrade]);
                    db.execNonQuery(upgradeSqls[upgrade]);
                } catch (DbException e) {
                    // 忽略异常
                    Logger.e("Db Upgrade Failed. Execute sql: %s", upgradeSqls[upgrade]);
                    e.printStackTrace();
                }
            }
        }
    }

}
