/*
 * Describes the traffic statistics store to the Database base class: its file name
 * "TrafficStats.db", schema version 1, and the two ORM model classes, UriUsage and GlobalUsage,
 * whose tables it holds.
 */
package com.evlalor.jianzhi.trafficstat;

import com.evlalor.jianzhi.db.Database;
import com.evlalor.jianzhi.db.ORMModel;

import java.util.ArrayList;
import java.util.List;

public class TrafficStatsDB extends Database {
    @Override
    protected String getDBName() {
        return "TrafficStats.db";
    }

    @Override
    protected int getDBVersion() {
        return 1;
    }

    @Override
    protected List<Class<? extends ORMModel>> getDBTables() {
        // A new list is built on every call, so a caller that changes it does not change the
        // registered table set.
        List<Class<? extends ORMModel>> tables = new ArrayList<Class<? extends ORMModel>>();
        tables.add(UriUsage.class);
        tables.add(GlobalUsage.class);
        return tables;
    }
}
