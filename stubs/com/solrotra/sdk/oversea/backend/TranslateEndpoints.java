/*
 * Answers the three translation routes that register binds on a BackendServer. Each handler first
 * compares the key parameter with the store entry "translate.key", so issueKey must run before any
 * call can get past the 403 check. A translate call without a source runs detect on the text and
 * passes the result to translate, which only rewrites glossary words between the six columns.
 * detect and translate share the LANGUAGES and GLOSSARY tables through column, and every answer is
 * built as JSON by googleAnswer or error.
 */
package com.solrotra.sdk.oversea.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrotra.sdk.oversea.na.framework.utils.SpecialCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for Google's translation endpoints (v2: translate, detect, languages), answering in
 * Google's JSON shapes. The only valid API key is the one the init answer hands out
 * ({@link #issueKey}); any other key answers 403. Detection reads the writing system of the text
 * (Hangul, kana, Han, Cyrillic, Thai, Arabic) and, for Latin text, the words it knows; translation
 * goes word by word through a small glossary, by way of English, and keeps the words it does not
 * know.
 */
public final class TranslateEndpoints {

    public static final String TRANSLATE_PATH = "/language/translate/v2";
    public static final String DETECT_PATH = "/language/translate/v2/detect";
    public static final String LANGUAGES_PATH = "/language/translate/v2/languages";

    /** The languages of the glossary, in its column order. */
    static final String[] LANGUAGES = {"en", "ko", "ja", "zh", "es", "fr"};
    static final String[][] GLOSSARY = {
            {"hello", "안녕하세요", "こんにちは", "你好", "hola", "bonjour"},
            {"thanks", "감사합니다", "ありがとう", "谢谢", "gracias", "merci"},
            {"friend", "친구", "友達", "朋友", "amigo", "ami"},
            {"game", "게임", "ゲーム", "游戏", "juego", "jeu"},
            {"gift", "선물", "ギフト", "礼物", "regalo", "cadeau"},
            {"world", "세계", "世界", "世界", "mundo", "monde"},
    };

    private TranslateEndpoints() {
    }

    public static void register(final BackendServer backend) {
        backend.handle(TRANSLATE_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                if (!keyValid(backend, call.params.get("key"))) {
                    return error(403, "API key not valid. Please pass a valid API key.");
                }
                // Only one q is read, so one text gives one translation; Google's v2 API takes q
                // repeated and answers with one translation per text.
                String text = call.params.get("q");
                String target = call.params.get("target");
                if (text == null || column(target) < 0) {
                    return error(400, "Invalid Value");
                }
                String source = call.params.get("source");
                if (source != null && column(source) < 0) {
                    return error(400, "Bad language pair: " + source + "|" + target);
                }
                JsonObject translation = new JsonObject();
                translation.addProperty("translatedText", translate(text, source == null ? detect(text) : source, target));
                if (source == null) {
                    translation.addProperty("detectedSourceLanguage", detect(text));
                }
                JsonArray translations = new JsonArray();
                translations.add(translation);
                JsonObject data = new JsonObject();
                data.add("translations", translations);
                return googleAnswer(data);
            }
        });
        backend.handle(DETECT_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                if (!keyValid(backend, call.params.get("key"))) {
                    return error(403, "API key not valid. Please pass a valid API key.");
                }
                String text = call.params.get("q");
                if (text == null) {
                    return error(400, "Required Text");
                }
                JsonObject detection = new JsonObject();
                detection.addProperty("language", detect(text));
                detection.addProperty("isReliable", false);
                detection.addProperty("confidence", 1);
                JsonArray forText = new JsonArray();
                forText.add(detection);
                JsonArray detections = new JsonArray();
                detections.add(forText);
                JsonObject data = new JsonObject();
                data.add("detections", detections);
                return googleAnswer(data);
            }
        });
        backend.handle(LANGUAGES_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                if (!keyValid(backend, call.params.get("key"))) {
                    return error(403, "API key not valid. Please pass a valid API key.");
                }
                JsonArray languages = new JsonArray();
                // Only the six glossary codes are listed, without names; Google's endpoint lists
                // far more languages.
                for (String code : LANGUAGES) {
                    JsonObject language = new JsonObject();
                    language.addProperty("language", code);
                    languages.add(language);
                }
                JsonObject data = new JsonObject();
                data.add("languages", languages);
                return googleAnswer(data);
            }
        });
    }

    /**
     * Makes the API key and puts it, encoded with the app key as the SDK decodes it, in the
     * store's "translation_key", which the init answer hands out. Returns the plain key.
     */
    public static String issueKey(BackendServer backend, String appKey) {
        String key = "AIza" + UUID.randomUUID().toString().replace("-", "");
        String encoded = SpecialCodec.encode(key, appKey).replace("=", "").replace('/', '_').replace('+', '-');
        backend.store.put("translation_key", encoded);
        backend.store.put("translate.key", key);
        return key;
    }

    private static boolean keyValid(BackendServer backend, String key) {
        return key != null && key.equals(backend.store.get("translate.key"));
    }

    static String detect(String text) {
        int hangul = 0, kana = 0, han = 0, cyrillic = 0, thai = 0, arabic = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            Character.UnicodeScript script = Character.UnicodeScript.of(cp);
            if (script == Character.UnicodeScript.HANGUL) hangul++;
            else if (script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA) kana++;
            else if (script == Character.UnicodeScript.HAN) han++;
            else if (script == Character.UnicodeScript.CYRILLIC) cyrillic++;
            else if (script == Character.UnicodeScript.THAI) thai++;
            else if (script == Character.UnicodeScript.ARABIC) arabic++;
            i += Character.charCount(cp);
        }
        if (hangul > 0) return "ko";
        if (kana > 0) return "ja";
        if (han > 0) return "zh";
        if (cyrillic > 0) return "ru";
        if (thai > 0) return "th";
        if (arabic > 0) return "ar";
        // Latin text: the language whose glossary words it uses most, English when none.
        Map<String, Integer> hits = new LinkedHashMap<>();
        for (String word : words(text)) {
            for (String[] row : GLOSSARY) {
                for (int c = 0; c < LANGUAGES.length; c++) {
                    if (row[c].equals(word)) {
                        hits.merge(LANGUAGES[c], 1, Integer::sum);
                    }
                }
            }
        }
        String best = "en";
        int most = 0;
        for (Map.Entry<String, Integer> hit : hits.entrySet()) {
            if (hit.getValue() > most) {
                best = hit.getKey();
                most = hit.getValue();
            }
        }
        return best;
    }

    static String translate(String text, String source, String target) {
        int from = column(source);
        int to = column(target);
        // Unlike Google, which translates them, a source outside the glossary (such as ru, th or
        // ar from detect) gives the text back unchanged.
        if (from < 0 || from == to) {
            return text;
        }
        // One pass over the text, so a word already translated is not translated again.
        StringBuilder terms = new StringBuilder();
        for (String[] row : GLOSSARY) {
            terms.append(terms.length() == 0 ? "" : "|").append(Pattern.quote(row[from]));
        }
        Matcher matcher = Pattern.compile("(?iu)(?<!\\p{IsLatin})(" + terms + ")(?!\\p{IsLatin})").matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String word = matcher.group(1).toLowerCase(Locale.ROOT);
            for (String[] row : GLOSSARY) {
                if (row[from].equals(word)) {
                    matcher.appendReplacement(out, Matcher.quoteReplacement(row[to]));
                    break;
                }
            }
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static int column(String language) {
        for (int c = 0; c < LANGUAGES.length; c++) {
            if (LANGUAGES[c].equals(language)) {
                return c;
            }
        }
        return -1;
    }

    private static MockResponse googleAnswer(JsonObject data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static MockResponse error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }
}
