/*
 * Works in two passes. The first parses every participant's message and collects the form field
 * names in first-seen order. The second writes the header row and one data row per participant.
 * The messages list stays index-aligned with the participant list, and fields fixes the column
 * order for both the headers and the answers. Write and close errors are printed, never thrown, so
 * the caller gets no sign of failure.
 */
package com.vellafen.freela.tools;

import android.os.Environment;

import com.vellafen.freela.model.ParticipateDetailes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Exports the participants of a topic to join.xls in the external storage directory: one row per
 * participant with nickname, receive time and state (未使用 / 已使用), followed by the answers of
 * the participation form. The form answers come from each participant's message, a JSON object
 * whose "key" array names the fields; every field name seen becomes a column.
 */
public class JxlCreates {

    public void excelCreate(List<ParticipateDetailes> list) {
        // contains keeps each name once, in first-seen order. For example, keys [phone, name] then
        // [name, age] give columns phone, name, age at 3, 4 and 5.
        List<String> fields = new ArrayList<String>();
        // A null is added for an empty or unparsable message, so messages.get(r) in the second
        // loop still belongs to list.get(r).
        List<JSONObject> messages = new ArrayList<JSONObject>();
        for (ParticipateDetailes item : list) {
            JSONObject message = parse(item.getMessage());
            messages.add(message);
            if (message != null) {
                JSONArray keys = message.optJSONArray("key");
                // The null check in the loop condition skips messages that lack a "key" array.
                for (int i = 0; keys != null && i < keys.length(); i++) {
                    String field = keys.optString(i);
                    if (!fields.contains(field)) {
                        fields.add(field);
                    }
                }
            }
        }

        // A fixed locale keeps the time text independent of the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        File file = new File(Environment.getExternalStorageDirectory(), "join.xls");
        WritableWorkbook book = null;
        try {
            book = Workbook.createWorkbook(file);
            WritableSheet sheet = book.createSheet("参与人员", 0);
            sheet.addCell(new Label(0, 0, "昵称"));
            sheet.addCell(new Label(1, 0, "领取时间"));
            sheet.addCell(new Label(2, 0, "状态"));
            for (int c = 0; c < fields.size(); c++) {
                sheet.addCell(new Label(3 + c, 0, fields.get(c)));
            }
            for (int r = 0; r < list.size(); r++) {
                ParticipateDetailes item = list.get(r);
                // Data rows start at 1 because row 0 holds the headers.
                int row = r + 1;
                sheet.addCell(new Label(0, row, item.getNickname() == null ? "" : item.getNickname()));
                sheet.addCell(new Label(1, row,
                        item.getReceiveTime() == null ? "" : format.format(item.getReceiveTime())));
                // Only state 0 counts as unused; any other value is written as used.
                sheet.addCell(new Label(2, row, item.getState() == 0 ? "未使用" : "已使用"));
                JSONObject message = messages.get(r);
                // A participant without a parsed message gets empty answer cells. A field this
                // participant never filled in gets "".
                for (int c = 0; message != null && c < fields.size(); c++) {
                    sheet.addCell(new Label(3 + c, row, message.optString(fields.get(c), "")));
                }
            }
            // The cells reach the file only through write. close in the finally block still runs
            // when adding a cell fails.
            book.write();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        } finally {
            if (book != null) {
                try {
                    book.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for null, blank or invalid JSON, so one bad message leaves its row without
     * answers instead of stopping the export.
     */
    private static JSONObject parse(String message) {
        if (message == null || message.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONObject(message);
        } catch (JSONException e) {
            return null;
        }
    }
}
