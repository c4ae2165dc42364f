/*
 * Maps ZoneMusicPO objects to and from rows of the SQLite table ZONE_MUSIC_PO through greenDAO's
 * AbstractDao, using the Long _id column as the key. Properties numbers the 23 fields from 0 to
 * 22, and that same order is repeated in the CREATE TABLE text, in both bindValues overloads
 * (parameter index = ordinal + 1) and in both readEntity methods (cursor column = offset +
 * ordinal). The four places must stay in step: adding, removing or reordering a field in one place
 * but not the others would make values land in the wrong columns. Booleans are stored as INTEGER 0
 * or 1, and null strings become SQL NULL.
 */
package com.zennofen.zither.greendao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zennofen.zither.common.entity.ZoneMusicPO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ZONE_MUSIC_PO".
 */
public class ZoneMusicPODao extends AbstractDao<ZoneMusicPO, Long> {

    /**
     * Table name used by the base class. createTable and dropTable repeat it as a literal, so a
     * rename has to touch all three.
     */
    public static final String TABLENAME = "ZONE_MUSIC_PO";

    /**
     * Properties of entity ZoneMusicPO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, whether it is the primary key,
         * and column name. Only GreendaoId is the key, and it maps to "_id". The ordinals give the
         * positions used by bindValues and readEntity, so a new field needs the next free ordinal
         * (23) and matching changes in those methods.
         */
        public final static Property GreendaoId = new Property(0, Long.class, "greendaoId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property MusicName = new Property(2, String.class, "musicName", false, "MUSIC_NAME");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        /**
         * The boolean properties (ordinals 4, 5, 6, 13, 14 and 18) use the primitive
         * boolean.class. Their columns are therefore declared NOT NULL, and the binding and
         * reading code never treats them as nullable.
         */
        public final static Property IsVideo = new Property(4, boolean.class, "isVideo", false, "IS_VIDEO");
        public final static Property IsUploaded = new Property(5, boolean.class, "isUploaded", false, "IS_UPLOADED");
        public final static Property IsShared = new Property(6, boolean.class, "isShared", false, "IS_SHARED");
        public final static Property RecordTime = new Property(7, String.class, "recordTime", false, "RECORD_TIME");
        public final static Property FileId = new Property(8, String.class, "fileId", false, "FILE_ID");
        public final static Property FileUrl = new Property(9, String.class, "fileUrl", false, "FILE_URL");
        public final static Property ShareUrl = new Property(10, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property File_download_url = new Property(11, String.class, "file_download_url", false, "FILE_DOWNLOAD_URL");
        public final static Property UploadRate = new Property(12, String.class, "uploadRate", false, "UPLOAD_RATE");
        public final static Property IsShowCheckbox = new Property(13, boolean.class, "isShowCheckbox", false, "IS_SHOW_CHECKBOX");
        public final static Property IsCheckboxChecked = new Property(14, boolean.class, "isCheckboxChecked", false, "IS_CHECKBOX_CHECKED");
        public final static Property Sundry = new Property(15, String.class, "sundry", false, "SUNDRY");
        public final static Property Time_length = new Property(16, String.class, "time_length", false, "TIME_LENGTH");
        public final static Property Intro = new Property(17, String.class, "intro", false, "INTRO");
        public final static Property CanShare = new Property(18, boolean.class, "canShare", false, "CAN_SHARE");
        public final static Property Share_count = new Property(19, String.class, "share_count", false, "SHARE_COUNT");
        public final static Property Collect_count = new Property(20, String.class, "collect_count", false, "COLLECT_COUNT");
        public final static Property Like_count = new Property(21, String.class, "like_count", false, "LIKE_COUNT");
        public final static Property Comment_count = new Property(22, String.class, "comment_count", false, "COMMENT_COUNT");
    }


    /**
     * Builds the DAO from its configuration alone, with no session attached.
     */
    public ZoneMusicPODao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also passes the owning DaoSession to the base
     * class.
     */
    public ZoneMusicPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS", so running it
        // against an existing table does nothing. With false it starts "CREATE TABLE", and SQLite
        // raises an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here follows the Properties ordinals shown in the trailing comments. "_id"
        // is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting a NULL id gets a new, never-reused
        // id. The six flag columns are NOT NULL because bindValues binds every one of them. The
        // counters are TEXT, so an SQL ORDER BY on them compares text: "9" sorts after "10".
        db.execSQL("CREATE TABLE " + constraint + "\"ZONE_MUSIC_PO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: greendaoId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"MUSIC_NAME\" TEXT," + // 2: musicName
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"IS_VIDEO\" INTEGER NOT NULL ," + // 4: isVideo
                "\"IS_UPLOADED\" INTEGER NOT NULL ," + // 5: isUploaded
                "\"IS_SHARED\" INTEGER NOT NULL ," + // 6: isShared
                "\"RECORD_TIME\" TEXT," + // 7: recordTime
                "\"FILE_ID\" TEXT," + // 8: fileId
                "\"FILE_URL\" TEXT," + // 9: fileUrl
                "\"SHARE_URL\" TEXT," + // 10: shareUrl
                "\"FILE_DOWNLOAD_URL\" TEXT," + // 11: file_download_url
                "\"UPLOAD_RATE\" TEXT," + // 12: uploadRate
                "\"IS_SHOW_CHECKBOX\" INTEGER NOT NULL ," + // 13: isShowCheckbox
                "\"IS_CHECKBOX_CHECKED\" INTEGER NOT NULL ," + // 14: isCheckboxChecked
                "\"SUNDRY\" TEXT," + // 15: sundry
                "\"TIME_LENGTH\" TEXT," + // 16: time_length
                "\"INTRO\" TEXT," + // 17: intro
                "\"CAN_SHARE\" INTEGER NOT NULL ," + // 18: canShare
                "\"SHARE_COUNT\" TEXT," + // 19: share_count
                "\"COLLECT_COUNT\" TEXT," + // 20: collect_count
                "\"LIKE_COUNT\" TEXT," + // 21: like_count
                "\"COMMENT_COUNT\" TEXT);"); // 22: comment_count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not present makes SQLite raise an error.
        // With true, the drop quietly does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZONE_MUSIC_PO\"";
        db.execSQL(sql);
    }

    /**
     * Fills the statement's parameters from one entity for greenDAO's Database abstraction. The
     * parameter index is the property ordinal plus one, so IsVideo (ordinal 4) goes to parameter
     * 5. Its SQLiteStatement twin below must be kept identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ZoneMusicPO entity) {
        // Unbound parameters keep values from an earlier execution of the same statement. Clearing
        // them first means every null field skipped below is written as SQL NULL, not as the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, which makes it NULL on insert, so SQLite assigns the next
        // AUTOINCREMENT value. updateKeyAfterInsert then copies that value back into the entity.
        Long greendaoId = entity.getGreendaoId();
        if (greendaoId != null) {
            stmt.bindLong(1, greendaoId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(3, musicName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        // Flags are always bound: true becomes 1 and false becomes 0, as the NOT NULL columns
        // require.
        stmt.bindLong(5, entity.getIsVideo() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsUploaded() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsShared() ? 1L: 0L);
 
        String recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindString(8, recordTime);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(9, fileId);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(10, fileUrl);
        }
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(11, shareUrl);
        }
 
        String file_download_url = entity.getFile_download_url();
        if (file_download_url != null) {
            stmt.bindString(12, file_download_url);
        }
 
        String uploadRate = entity.getUploadRate();
        if (uploadRate != null) {
            stmt.bindString(13, uploadRate);
        }
        stmt.bindLong(14, entity.getIsShowCheckbox() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsCheckboxChecked() ? 1L: 0L);
 
        String sundry = entity.getSundry();
        if (sundry != null) {
            stmt.bindString(16, sundry);
        }
 
        String time_length = entity.getTime_length();
        if (time_length != null) {
            stmt.bindString(17, time_length);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(18, intro);
        }
        stmt.bindLong(19, entity.getCanShare() ? 1L: 0L);
 
        String share_count = entity.getShare_count();
        if (share_count != null) {
            stmt.bindString(20, share_count);
        }
 
        String collect_count = entity.getCollect_count();
        if (collect_count != null) {
            stmt.bindString(21, collect_count);
        }
 
        String like_count = entity.getLike_count();
        if (like_count != null) {
            stmt.bindString(22, like_count);
        }
 
        String comment_count = entity.getComment_count();
        if (comment_count != null) {
            stmt.bindString(23, comment_count);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for the raw Android SQLiteStatement. Any
     * change to one overload has to be made to the other as well.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ZoneMusicPO entity) {
        // As in the other overload, clearing first turns the null fields skipped below into SQL
        // NULL rather than leftover values.
        stmt.clearBindings();
 
        Long greendaoId = entity.getGreendaoId();
        if (greendaoId != null) {
            stmt.bindLong(1, greendaoId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(3, musicName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        // Flags are stored as 1 or 0, matching how the DatabaseStatement overload binds them.
        stmt.bindLong(5, entity.getIsVideo() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsUploaded() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsShared() ? 1L: 0L);
 
        String recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindString(8, recordTime);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(9, fileId);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(10, fileUrl);
        }
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(11, shareUrl);
        }
 
        String file_download_url = entity.getFile_download_url();
        if (file_download_url != null) {
            stmt.bindString(12, file_download_url);
        }
 
        String uploadRate = entity.getUploadRate();
        if (uploadRate != null) {
            stmt.bindString(13, uploadRate);
        }
        stmt.bindLong(14, entity.getIsShowCheckbox() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsCheckboxChecked() ? 1L: 0L);
 
        String sundry = entity.getSundry();
        if (sundry != null) {
            stmt.bindString(16, sundry);
        }
 
        String time_length = entity.getTime_length();
        if (time_length != null) {
            stmt.bindString(17, time_length);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(18, intro);
        }
        stmt.bindLong(19, entity.getCanShare() ? 1L: 0L);
 
        String share_count = entity.getShare_count();
        if (share_count != null) {
            stmt.bindString(20, share_count);
        }
 
        String collect_count = entity.getCollect_count();
        if (collect_count != null) {
            stmt.bindString(21, collect_count);
        }
 
        String like_count = entity.getLike_count();
        if (like_count != null) {
            stmt.bindString(22, like_count);
        }
 
        String comment_count = entity.getComment_count();
        if (comment_count != null) {
            stmt.bindString(23, comment_count);
        }
    }

    /**
     * Reads only the key from the column at offset, returning null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a wider cursor. With offset
        // 5, the key is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZoneMusicPO readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 23 consecutive cursor columns starting at offset. With offset
        // 0, greendaoId comes from column 0 and comment_count from column 22; with offset 5 they
        // come from columns 5 and 27. The constructor arguments must follow the Properties order.
        // Strings are checked for NULL so they come back as null. Flags are read with
        // getShort(...) != 0, so a stored 1, or any other nonzero value, reads as true.
        ZoneMusicPO entity = new ZoneMusicPO( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // greendaoId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // musicName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.getShort(offset + 4) != 0, // isVideo
            cursor.getShort(offset + 5) != 0, // isUploaded
            cursor.getShort(offset + 6) != 0, // isShared
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // recordTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // shareUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // file_download_url
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // uploadRate
            cursor.getShort(offset + 13) != 0, // isShowCheckbox
            cursor.getShort(offset + 14) != 0, // isCheckboxChecked
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sundry
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // time_length
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // intro
            cursor.getShort(offset + 18) != 0, // canShare
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // share_count
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // collect_count
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // like_count
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // comment_count
        );
        // The returned object is a new instance; the cursor's position is not moved here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZoneMusicPO entity, int offset) {
        // Overwrites every field of an existing entity from the same columns and in the same order
        // as the constructor-based readEntity, so the two methods must change together.
        entity.setGreendaoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMusicName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Any nonzero stored value sets the flag to true; only 0 gives false.
        entity.setIsVideo(cursor.getShort(offset + 4) != 0);
        entity.setIsUploaded(cursor.getShort(offset + 5) != 0);
        entity.setIsShared(cursor.getShort(offset + 6) != 0);
        entity.setRecordTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setShareUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFile_download_url(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUploadRate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsShowCheckbox(cursor.getShort(offset + 13) != 0);
        entity.setIsCheckboxChecked(cursor.getShort(offset + 14) != 0);
        entity.setSundry(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTime_length(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIntro(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCanShare(cursor.getShort(offset + 18) != 0);
        entity.setShare_count(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCollect_count(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLike_count(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setComment_count(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ZoneMusicPO entity, long rowId) {
        // After an insert, the SQLite rowid is written back as the entity's id. Because "_id" is
        // declared INTEGER PRIMARY KEY, it is the same value as the rowid, so the entity now
        // matches its row.
        entity.setGreendaoId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZoneMusicPO entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getGreendaoId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ZoneMusicPO entity) {
        // The entity must not be null here, since it is dereferenced without a check. A null id
        // means the entity has no row key yet.
        return entity.getGreendaoId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that update operations are allowed for this entity
        // type.
        return true;
    }
    
}
