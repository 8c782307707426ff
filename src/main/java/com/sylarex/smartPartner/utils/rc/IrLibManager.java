/*
 * Each lookup opens the library read-only and closes it before returning, so no connection
 * outlives a call. Every lookup starts from open(), which gives null when the file is absent, and
 * then returns an empty list, an empty row or null rather than failing. The package-private
 * lookups serve LibRcCodeUtil: finding the models that share learned codes, and reading one key's
 * code as bytes.
 */
package com.sylarex.smartPartner.utils.rc;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylarex.smartPartner.been.FormatsTableData;
import com.sylarex.smartPartner.been.IRLibBrandData;
import com.sylarex.smartPartner.been.IntelligentMatchBeen;
import com.sylarex.smartPartner.been.ModelTableData;
import com.sylarex.smartPartner.data.LibRemoteType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local IR code library, an SQLite file (RcLoadTask puts it in place): brands, models and
 * formats for each remote kind (a LibRemoteType ordinal). Without the file every lookup is empty.
 */
public class IrLibManager {
    /**
     * The file name under the app's database directory; RcLoadTask copies to the same name, so
     * both must agree.
     */
    public static final String DB_NAME = "irlib.db";

    private final Context context;

    public IrLibManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private SQLiteDatabase open() {
        File file = context.getDatabasePath(DB_NAME);
        // Checked first so a missing library reads as empty instead of raising an error from
        // openDatabase.
        if (!file.exists()) {
            return null;
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /** The brands of a remote kind. */
    public List<IRLibBrandData> getBrandList(int remoteType) {
        List<IRLibBrandData> brands = new ArrayList<>();
        SQLiteDatabase db = open();
        if (db == null) {
            return brands;
        }
        // The cursor is closed by try-with-resources before the finally block closes the database.
        try (Cursor c = db.rawQuery("SELECT brand_id, brand_name, brand_ename, mode_list FROM brands WHERE type = ?",
                new String[]{String.valueOf(remoteType)})) {
            while (c.moveToNext()) {
                IRLibBrandData brand = new IRLibBrandData();
                brand.brand_id = c.getString(0);
                brand.brandName = c.getString(1);
                brand.brandEName = c.getString(2);
                brand.modeList = c.getString(3);
                brands.add(brand);
            }
        } finally {
            db.close();
        }
        return brands;
    }

    /** The model row of a model id; an empty row when there is none. */
    public ModelTableData getModelData(String modelId, int remoteType) {
        ModelTableData model = new ModelTableData();
        SQLiteDatabase db = open();
        if (db == null) {
            return model;
        }
        try (Cursor c = db.rawQuery("SELECT format_id, keyfile, key_sequence FROM models WHERE model_id = ? AND type = ?",
                new String[]{modelId, String.valueOf(remoteType)})) {
            if (c.moveToFirst()) {
                // Fields stay at their defaults when no row matches, which is how callers see an
                // empty row.
                model.m_format_id = c.getInt(0);
                model.m_keyfile = c.getInt(1);
                model.m_key_sequence = c.getString(2);
            }
        } finally {
            db.close();
        }
        return model;
    }

    /** The model row for a key file id of a database kind (DatabaseType ordinal). */
    public ModelTableData getModelTable(String fileId, int dbType) {
        // Maps a DatabaseType ordinal to the first remote kind whose databaseType() has that
        // ordinal, then looks the file id up as a model id of that kind. No match gives an empty
        // row.
        for (LibRemoteType kind : LibRemoteType.values()) {
            if (kind.databaseType().ordinal() == dbType) {
                return getModelData(fileId, kind.ordinal());
            }
        }
        return new ModelTableData();
    }

    /** The format row of a format id; an empty row when there is none. */
    public FormatsTableData getFormatData(int formatId, int remoteType) {
        FormatsTableData format = new FormatsTableData();
        SQLiteDatabase db = open();
        if (db == null) {
            return format;
        }
        try (Cursor c = db.rawQuery("SELECT format_string, crv3 FROM formats WHERE format_id = ? AND type = ?",
                new String[]{String.valueOf(formatId), String.valueOf(remoteType)})) {
            if (c.moveToFirst()) {
                format.format_id = formatId;
                format.format_string = c.getString(0);
                format.crv3 = c.getString(1);
            }
        } finally {
            db.close();
        }
        return format;
    }

    /** The models of a remote kind that have a key with one of the given codes. */
    List<IntelligentMatchBeen> findModelsWithCodes(List<String> codes, int remoteType) {
        List<IntelligentMatchBeen> matches = new ArrayList<>();
        SQLiteDatabase db = open();
        // An empty code list would build "IN ()", which SQLite rejects, so it returns early; the
        // database is closed if it was opened.
        if (db == null || codes.isEmpty()) {
            if (db != null) {
                db.close();
            }
            return matches;
        }
        // One placeholder per code: three codes give "?,?,?".
        StringBuilder marks = new StringBuilder();
        List<String> args = new ArrayList<>();
        // The type argument goes first because its placeholder comes first in the query; the codes
        // follow in placeholder order.
        args.add(String.valueOf(remoteType));
        for (String code : codes) {
            marks.append(marks.length() == 0 ? "?" : ",?");
            args.add(code);
        }
        // A model joins once for each matching key, so DISTINCT folds a model with several
        // matching codes into one match.
        try (Cursor c = db.rawQuery("SELECT DISTINCT m.model_id, m.name, f.format_id, f.format_string FROM models m"
                + " JOIN keys k ON k.model_id = m.model_id JOIN formats f ON f.format_id = m.format_id"
                + " WHERE m.type = ? AND k.code IN (" + marks + ")", args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                IntelligentMatchBeen match = new IntelligentMatchBeen();
                match.setKfid(c.getString(0));
                match.setKname(c.getString(1));
                match.setFid(c.getString(2));
                match.setFormatString(c.getString(3));
                match.setFormatName(c.getString(1));
                matches.add(match);
            }
        } finally {
            db.close();
        }
        return matches;
    }

    /** The code of one key of a model, or null. */
    byte[] getKeyCode(int fileId, int key) {
        SQLiteDatabase db = open();
        if (db == null) {
            return null;
        }
        try (Cursor c = db.rawQuery("SELECT code FROM keys WHERE model_id = ? AND key = ?",
                new String[]{String.valueOf(fileId), String.valueOf(key)})) {
            // The stored hex goes through hexToBytes, which throws IllegalArgumentException on odd
            // length or non-hex text; no row gives null.
            return c.moveToFirst() ? LibRcCodeUtil.hexToBytes(c.getString(0)) : null;
        } finally {
            // The finally block still runs after the return inside the try, so the database is
            // closed either way.
            db.close();
        }
    }
}
