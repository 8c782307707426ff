/*
 * Turns JSON from the Lrts and Migu sources into the jdplay library's EglSong objects.
 * parseLrtsEntity builds an LrtsEntityInfo holding book details and a chapter list, which
 * toEglSongs then expands into one song per chapter. parseMiguSongs parses a Migu song list and
 * converts each entry through toEglSong. When the JSON cannot be read, parseLrtsEntity returns
 * null and parseMiguSongs returns an empty list.
 */
package com.sylarex.smartPartner.utils;

import android.text.TextUtils;

import com.sylarex.smartPartner.been.LrtsBookInfor;
import com.sylarex.smartPartner.been.LrtsEntityInfo;
import com.sylarex.smartPartner.been.LrtsInfo;
import com.sylarex.smartPartner.been.MiguInfo;
import com.judian.support.jdplay.api.data.resource.EglSong;
import com.judian.support.jdplay.api.data.resource.SongSource;
import com.judian.support.jdplay.internal.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicCastUtils {

    /**
     * Needs a top-level index whose text parses as an integer, a bookInfo object and a list field;
     * if any is missing, or any other exception occurs, it returns null. Book fields are optional
     * and become empty strings when absent. If the list text is empty, or
     * JsonUtils.jsonToArrayList gives null, the chapter list is empty rather than null.
     */
    public static LrtsEntityInfo parseLrtsEntity(String info) {
        try {
            LrtsEntityInfo entityInfo = new LrtsEntityInfo();
            JSONObject jsonObject = new JSONObject(info);
            entityInfo.setIndex(Integer.valueOf(jsonObject.getString("index")));

            JSONObject mJsonValue = jsonObject.getJSONObject("bookInfo");
            LrtsBookInfor bookInfor = new LrtsBookInfor();
            bookInfor.setBookAnnouncer(mJsonValue.optString("bookAnnouncer"));
            bookInfor.setBookAuthor(mJsonValue.optString("bookAuthor"));
            bookInfor.setBookDesription(mJsonValue.optString("bookDesription"));
            bookInfor.setBookName(mJsonValue.optString("bookName"));
            bookInfor.setBookPhoto(mJsonValue.optString("bookPhoto"));
            bookInfor.setBookPlay(mJsonValue.optString("bookPlay"));
            bookInfor.setBookSections(mJsonValue.optString("bookSections"));
            bookInfor.setBookType(mJsonValue.optString("bookType"));
            entityInfo.setLrtsBookInfor(bookInfor);

            ArrayList<LrtsInfo> entities = new ArrayList<>();
            String val = jsonObject.getString("list");
            if (!TextUtils.isEmpty(val)) {
                entities.clear();
                List<LrtsInfo> lrtsInfos = JsonUtils.jsonToArrayList(val, LrtsInfo.class);
                if (lrtsInfos != null) {
                    entities.addAll(lrtsInfos);
                }
            }
            entityInfo.setLrtsInfos(entities);
            return entityInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Expects a non-null entity, such as a non-null result of parseLrtsEntity. Every song repeats
     * the book's author, photo and description, takes its album name from its own chapter, and is
     * tagged with the LrtsMusic source id.
     */
    public static List<EglSong> toEglSongs(LrtsEntityInfo lrtsEntityInfo) {
        List<EglSong> eglSongs = new ArrayList<>();
        for (LrtsInfo lrtsInfo : lrtsEntityInfo.getLrtsInfos()) {
            EglSong eglSong = new EglSong();
            eglSong.songId = lrtsInfo.getId();
            eglSong.Path = lrtsInfo.getPath();
            eglSong.Name = lrtsInfo.getName();
            eglSong.singer = lrtsEntityInfo.getLrtsBookInfor().getBookAuthor();
            eglSong.imgPath = lrtsEntityInfo.getLrtsBookInfor().getBookPhoto();
            eglSong.albumName = lrtsInfo.getBookName();
            eglSong.sourceType = SongSource.LrtsMusic.getId();
            eglSong.des = lrtsEntityInfo.getLrtsBookInfor().getBookDesription();
            eglSongs.add(eglSong);
        }
        return eglSongs;
    }

    /**
     * Copies the Migu fields onto a new EglSong tagged with the Migu source id. A null info throws
     * inside the try and so returns null.
     */
    public static EglSong toEglSong(MiguInfo info) {
        try {
            EglSong eglSong = new EglSong();
            eglSong.songId = info.getSongId();
            eglSong.Name = info.getSongName();
            eglSong.imgPath = info.getImg();
            eglSong.singer = info.getSinger();
            eglSong.Path = info.getUrl();
            eglSong.sourceType = SongSource.Migu.getId();
            return eglSong;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the list field of the response and converts each MiguInfo in order. Malformed JSON or
     * a missing list field is printed and yields an empty list, as does a list that parses to null
     * or to no items.
     */
    public static List<EglSong> parseMiguSongs(String result) {
        List<EglSong> songs = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String val = jsonObject.getString("list");
            if (TextUtils.isEmpty(val) && "[]".equals(val)) {
                return songs;
            }
            List<MiguInfo> status = JsonUtils.jsonToArrayList(val, MiguInfo.class);
            if (status == null || status.size() == 0) {
                return songs;
            }
            for (MiguInfo miguInfo : status) {
                songs.add(toEglSong(miguInfo));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }
}
