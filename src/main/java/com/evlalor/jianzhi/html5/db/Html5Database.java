/*
 * Declares the SQLite database "html5.db" at version 1 with two ORM-mapped tables. LocalStorage
 * holds one key/value string pair per row. CachedResource records a cached resource by URI with
 * its saved file path, cache time, request headers from the page, and the remote response code,
 * message and headers. Remote headers are stored as one CRLF-separated string and parsed into
 * Header objects on first request.
 */
package com.evlalor.jianzhi.html5.db;

import com.evlalor.jianzhi.db.DBColumn;
import com.evlalor.jianzhi.db.DBTable;
import com.evlalor.jianzhi.db.Database;
import com.evlalor.jianzhi.db.ORMModel;
import com.evlalor.jianzhi.html5.webserver.NanoHTTPD.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Html5Database extends Database {

    public static final String DATABASE_NAME = "html5.db";

    @Override
    protected String getDBName() {
        return DATABASE_NAME;
    }

    @Override
    protected int getDBVersion() {
        return 1;
    }

    @Override
    protected List<Class<? extends ORMModel>> getDBTables() {
        // The returned list names the ORM classes this database is built from.
        List<Class<? extends ORMModel>> tables = new ArrayList<Class<? extends ORMModel>>();
        tables.add(ORMStorageItem.class);
        tables.add(ORMCachedItem.class);
        return tables;
    }

    @DBTable(name = ORMStorageItem.TABLE_NAME)
    public static class ORMStorageItem extends ORMModel {
        public static final String TABLE_NAME = "LocalStorage";
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_VALUE = "value";

        @DBColumn(name = COLUMN_KEY)
        public String key;

        @DBColumn(name = COLUMN_VALUE)
        public String value;
    }

    @DBTable(name = ORMCachedItem.TABLE_NAME)
    public static class ORMCachedItem extends ORMModel {
        public static final String TABLE_NAME = "CachedResource";
        public static final String COLUMN_URI = "uri";
        public static final String COLUMN_RES_SAVED_PATH = "res_saved_path";
        public static final String COLUMN_CACHED_TIME = "cached_time";
        public static final String COLUMN_REQUEST_HEADERS_FROM_H5 = "req_headers_from_h5";
        public static final String COLUMN_RESPONSE_HEADERS_FROM_REMOTE = "rsp_headers_from_remote";
        public static final String COLUMN_RESPONSE_CODE_FROM_REMOTE = "rsp_code_from_remote";
        public static final String COLUMN_RESPONSE_MESSAGE_FROM_REMOTE = "rsp_message_from_remote";

        @DBColumn(name = COLUMN_URI)
        public String uri;

        @DBColumn(name = COLUMN_RES_SAVED_PATH)
        public String resSavedPath;

        @DBColumn(name = COLUMN_CACHED_TIME)
        public long cachedTime;

        @DBColumn(name = COLUMN_REQUEST_HEADERS_FROM_H5)
        public String requestHeadersFromH5;

        @DBColumn(name = COLUMN_RESPONSE_HEADERS_FROM_REMOTE)
        public String responseHeadersFromRemote;

        @DBColumn(name = COLUMN_RESPONSE_CODE_FROM_REMOTE)
        public int responseCodeFromRemote;

        @DBColumn(name = COLUMN_RESPONSE_MESSAGE_FROM_REMOTE)
        public String responseMessageFromRemote;

        /**
         * Parses on the first call and reuses the list afterwards, so once the list exists a later
         * change to responseHeadersFromRemote is not seen.
         */
        public ArrayList<Header> getResponseHeadersFromRemote() {
            if(mRemoteHeaders == null) {
                mRemoteHeaders = parseHeaders(responseHeadersFromRemote);
            }
            return mRemoteHeaders;
        }

        private ArrayList<Header> parseHeaders(String headerStr) {
            ArrayList<Header> headers = new ArrayList<Header>();
            // A null header string yields an empty list, never null.
            if(headerStr!=null) {
                // StringTokenizer treats \r and \n each as a delimiter and skips empty tokens, so
                // blank lines between headers vanish.
                StringTokenizer st = new StringTokenizer(headerStr, "\r\n");
                while (st.hasMoreTokens()) {
                    String t = st.nextToken();
                    // Splits at the first colon only: "Content-Type: text/html" gives name
                    // "Content-Type" and value " text/html" with the leading space kept, and a
                    // value holding more colons, like a URL, stays whole.
                    int idx = t.indexOf(":");
                    Header nv = new Header();
                    nv.name = t.substring(0, idx);
                    nv.value = t.substring(idx + 1);
                    headers.add(nv);
                }
            }
            return headers;
        }

        /**
         * Memoized result of getResponseHeadersFromRemote; it carries no DBColumn annotation.
         */
        private ArrayList<Header> mRemoteHeaders;
    }
}
