package com.galdetor.mobile.worker.app.application;

import android.content.Context;

import com.galdetor.mobile.worker.app.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's dictionary: code to display text, shipped in res/raw/dict.json (the worker roles).
 */
public class Dict {

    /** One dictionary entry: hsid is the code, value its text. */
    public static class DictBean {
        private final String hsid;
        private final String value;

        public DictBean(String hsid, String value) {
            this.hsid = hsid;
            this.value = value;
        }

        public String getHsid() {
            return hsid;
        }

        public String getValue() {
            return value;
        }
    }

    public static class DictManager {
        private static DictManager instance;
        private final Map<String, String> entries;

        private DictManager(Map<String, String> entries) {
            this.entries = entries;
        }

        /** Reads the dictionary file on the first call. */
        public static synchronized DictManager getInstance(Context context) {
            if (instance == null) {
                Map<String, String> entries = new HashMap<>();
                try (Reader reader = new InputStreamReader(
                        context.getResources().openRawResource(R.raw.dict), "UTF-8")) {
                    Map<String, String> read = new Gson().fromJson(reader,
                            new TypeToken<HashMap<String, String>>() { }.getType());
                    if (read != null) {
                        entries.putAll(read);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("res/raw/dict.json unreadable", e);
                }
                instance = new DictManager(entries);
            }
            return instance;
        }

        /** The entry for code; an unknown code gives an entry whose value is the code itself. */
        public DictBean getDicBean(String code) {
            String value = entries.get(code);
            return new DictBean(code, value == null ? code : value);
        }
    }
}
