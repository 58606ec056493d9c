/*
 * Hands out greenDAO DAOs for the bundled city database and a KCDB store for score records, all
 * through static, lazily opened state. setDataBasePath fixes the database file and creates its
 * folder. getSession opens that file read-write on first need and caches one session holding the
 * city, district and street DAOs. While the file is missing, empty or fails to open, it returns
 * null and caches nothing, so a later call tries again. Changing the path closes a session opened
 * on the old file, and path and session changes are synchronized on the class.
 */
package com.evlalor.jianzhi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.db.city.CityDAO;
import com.evlalor.jianzhi.db.city.DistrictDAO;
import com.evlalor.jianzhi.db.city.StreetDAO;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.domain.District;
import com.evlalor.jianzhi.domain.Street;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerdb.KCDB;

import java.io.File;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 本地数据库: 随包带的城市库 evlalor.db(城市、区县、街道)和积分记录用的 KCDB.
 * 城市库文件由 EvlaLorAssetManager 从 assets 拷到数据库目录; 文件还不存在时各 DAO 为 null,
 * 拷好后第一次取 DAO 时打开.
 */
public class DataBaseUtil {

    private static final String TAG = DataBaseUtil.class.getSimpleName();

    public static final String DB_NAME = "evlalor.db";
    private static final String SCORE_DB_NAME = "score";

    private static DataBaseUtil instance;

    private static File dbFile;
    private static CityDaoSession daoSession;
    private static KCDB scoreDB;

    private DataBaseUtil() {
    }

    public static synchronized DataBaseUtil getInstance() {
        if (instance == null) {
            instance = new DataBaseUtil();
        }
        return instance;
    }

    /**
     * 定下城市库的位置, 并建好数据库目录(拷贝文件时需要). 位置变了时, 已打开的旧库关掉,
     * 下次取 DAO 时打开新位置的库.
     */
    public static synchronized void setDataBasePath(Context context) {
        File file = context.getDatabasePath(DB_NAME);
        // Only a different path closes the open session; calling again with the same path keeps
        // it.
        if (daoSession != null && !file.equals(dbFile)) {
            daoSession.getDatabase().close();
            daoSession = null;
        }
        dbFile = file;
        File dir = dbFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    private static synchronized CityDaoSession getSession() {
        if (daoSession == null) {
            if (dbFile == null) {
                // Falls back to the application context when no caller set a path first.
                setDataBasePath(JZAppConfig.getAppContext());
            }
            // A missing or zero-length file means the database is not in place yet. Null is
            // returned and nothing is cached, so the next call checks again.
            if (!dbFile.exists() || dbFile.length() == 0) {
                return null;
            }
            try {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                        SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                daoSession = new CityDaoSession(db);
            } catch (Exception e) {
                DLog.e(TAG, e);
                return null;
            }
        }
        return daoSession;
    }

    /**
     * Each of the three DAO getters returns null while the city database is unavailable, so
     * callers must handle null.
     */
    public static CityDAO getCityDAO() {
        CityDaoSession session = getSession();
        return session == null ? null : session.cityDAO;
    }

    public static DistrictDAO getDistrictDAO() {
        CityDaoSession session = getSession();
        return session == null ? null : session.districtDAO;
    }

    public static StreetDAO getStreetDAO() {
        CityDaoSession session = getSession();
        return session == null ? null : session.streetDAO;
    }

    /**
     * 积分记录(按用户和日期的键值).
     */
    public static synchronized KCDB getScoreDB() {
        // Created once on first use as files/score, independent of the city database path.
        if (scoreDB == null) {
            scoreDB = new KCDB(new java.io.File(JZAppConfig.getAppContext().getFilesDir(), SCORE_DB_NAME));
        }
        return scoreDB;
    }

    /**
     * 城市库的 greenDAO 会话. 实体的主键不由 DAO 读出, 所以不用 identity scope.
     */
    private static class CityDaoSession extends AbstractDaoSession {

        final CityDAO cityDAO;
        final DistrictDAO districtDAO;
        final StreetDAO streetDAO;

        CityDaoSession(SQLiteDatabase db) {
            super(db);
            DaoConfig cityConfig = new DaoConfig(db, CityDAO.class);
            cityConfig.initIdentityScope(IdentityScopeType.None);
            DaoConfig districtConfig = new DaoConfig(db, DistrictDAO.class);
            districtConfig.initIdentityScope(IdentityScopeType.None);
            DaoConfig streetConfig = new DaoConfig(db, StreetDAO.class);
            streetConfig.initIdentityScope(IdentityScopeType.None);

            cityDAO = new CityDAO(cityConfig, this);
            districtDAO = new DistrictDAO(districtConfig, this);
            streetDAO = new StreetDAO(streetConfig, this);

            // Registering maps each entity class to its DAO, so the session's generic entity
            // methods can find the right one.
            registerDao(City.class, cityDAO);
            registerDao(District.class, districtDAO);
            registerDao(Street.class, streetDAO);
        }
    }
}
