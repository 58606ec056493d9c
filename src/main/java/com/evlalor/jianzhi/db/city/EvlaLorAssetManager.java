/*
 * Sets up the local city, district and street database from files bundled in the app's assets.
 * initCityData checks CityManager's row count and, only when it is zero or less, copies the
 * prebuilt "evlalor.db" asset byte for byte into the app's database path. saveData2DB takes the
 * other route: file2String reads the "city", "area" and "street" assets as text, Gson parses each
 * into a typed list, and CityManager stores them in that order. I/O failures in the copy and in
 * asset reading are logged through DLog and not rethrown, so callers get no error signal.
 */
package com.evlalor.jianzhi.db.city;

import android.content.Context;
import android.content.res.AssetManager;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.domain.District;
import com.evlalor.jianzhi.domain.Street;
import com.evlalor.jianzhi.utils.DLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.List;

public class EvlaLorAssetManager {

    public static final String TAG = "EvlaLorAssetManager";

    public static void initCityData() {
        // A count of zero or less means no city rows exist yet, so the copy runs only on an empty
        // store and leaves existing data untouched.
        if (CityManager.getCount() <= 0L) {
            //update new city data base
            copyBigDataToSD();
        }
    }

    /**
     * Copies the bundled "evlalor.db" asset into the app's database directory.
     */
    public static void copyBigDataToSD() {
        InputStream myInput = null;
        OutputStream myOutput = null;

        try {
            String myDbName = "evlalor.db";
            Context context = JZAppConfig.getAppContext();
            File dbFile = new File(context.getDatabasePath(myDbName).getPath());
            AssetManager am = context.getAssets();
            // Opening the output stream creates the database file, or truncates an existing one,
            // before the asset is opened.
            myOutput = new FileOutputStream(dbFile);

            myInput = am.open(myDbName);
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, so the loop ends there. The asset is copied in
            // chunks of up to 1024 bytes; a 2500-byte asset takes three writes of 1024, 1024 and
            // 452.
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            // The stream is flushed before the finally block closes it, so the last buffered bytes
            // are written.
            myOutput.flush();
        } catch (Exception ex) {
            DLog.e(TAG, ex);
        } finally {
            try {
                if (myInput != null) {
                    myInput.close();
                }
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (IOException e) {
                DLog.e(TAG, e);
            }
        }
    }

    public static void saveData2DB() {
        Gson gson = new Gson();
        String cityJSON = file2String("city");
        Type type = new TypeToken<List<City>>(){}.getType();
        // The TypeToken subclass keeps the generic element type, so Gson builds City objects
        // rather than untyped maps; the district and street blocks below repeat this with their
        // own types.
        List<City> cityList = gson.fromJson(cityJSON, type);
        CityManager.saveCities(cityList);

        String districtJSON = file2String("area");
        type = new TypeToken<List<District>>(){}.getType();
        List<District> districtList = gson.fromJson(districtJSON, type);
        CityManager.saveDistricts(districtList);

        String streetJSON = file2String("street");
        type = new TypeToken<List<Street>>(){}.getType();
        List<Street> streetList = gson.fromJson(streetJSON, type);
        CityManager.saveStreets(streetList);
    }

    /**
     * Reads a whole asset into a String using the platform default charset. If the open or a read
     * fails, it logs the error and returns whatever was read before the failure, which is "" when
     * the open itself fails.
     */
    public static String file2String(String fileName) {
        AssetManager assetManager = JZAppConfig.getAppContext().getAssets();
        StringWriter sw = new StringWriter();
        InputStreamReader reader = null;
        try {
            InputStream inputStream = assetManager.open(fileName);
            reader = new InputStreamReader(inputStream);
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sw.write(buffer, 0, len);
            }
        } catch (IOException e) {
            DLog.e(TAG, e);
        } finally {
            // The reader is non-null only if the asset opened; closing it also closes the wrapped
            // asset stream.
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    DLog.e(TAG, e);
                }
        }
        return sw.toString();
    }

}
