/*
 * Box API のスタンドイン。サーバの全状態（ユーザ、フォルダとファイル、ID の採番）をメモリ上に持つ。
 */
package org.example.stub.boxapi;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.example.stub.boxapi.BoxApiServer.ApiError;

/**
 * サーバの状態。呼び出しはすべて BoxApiServer が store で同期してから行います。
 *
 * <p>フォルダとファイルは Box の応答と同じ形の JSON で持ち、親は内部の項目 {@code parent_id} に ID で持ちます。
 * {@link #render(JsonObject)} が parent と path_collection を付けて Box の形にします。</p>
 */
final class Store {

    /** ユーザが属する企業の ID */
    static final String ENTERPRISE_ID = "1000";

    private long lastId = 1000;

    /** ID ごとのユーザ。最初の 1 人がアクセストークンの本人 */
    final Map<String, JsonObject> users = new LinkedHashMap<>();

    /** ID ごとのフォルダとファイル（ゴミ箱のものも含む） */
    final Map<String, JsonObject> items = new LinkedHashMap<>();

    Store() {
        addUser("11111", "Admin User", "admin@example.com");
        addUser("22222", "Taro Yamada", "taro@example.com");
        addUser("33333", "Hanako Suzuki", "hanako@example.com");
        JsonObject owner = users.get("11111");
        // Box と同じく、ルートフォルダには作成日時と更新日時がありません
        JsonObject root = new JsonObject().add("type", "folder").add("id", "0").add("etag", "0")
                .add("sequence_id", "0").add("name", "All Files").add("description", "").add("size", 0)
                .add("created_at", Json.NULL).add("modified_at", Json.NULL).add("created_by", userMini(owner))
                .add("modified_by", userMini(owner)).add("owned_by", userMini(owner)).add("item_status", "active");
        // The root folder is stored with etag and sequence_id set to "0", while Box reports both
        // as null for the root folder; because mini() copies any field that is present, this stub
        // shows "0" for them wherever the root appears, including as the first entry of every
        // path_collection.
        items.put("0", root);
    }

    private void addUser(String id, String name, String login) {
        users.put(id, new JsonObject().add("type", "user").add("id", id).add("name", name).add("login", login)
                .add("status", "active").add("enterprise", new JsonObject().add("type", "enterprise")
                        .add("id", ENTERPRISE_ID).add("name", "Example Enterprise")));
    }

    /** @return 新しい ID */
    String nextId() {
        return String.valueOf(++lastId);
    }

    /** @return 現在時刻（Box の形式） */
    static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    /**
     * @param asUser As-User ヘッダの値
     * @return 要求を行うユーザ。ヘッダが無ければトークンの本人
     */
    JsonObject actingUser(String asUser) {
        if (asUser == null || asUser.isEmpty()) {
            return users.values().iterator().next();
        }
        JsonObject user = users.get(asUser);
        if (user == null) {
            throw new ApiError(403, "access_denied_insufficient_permissions", "Access denied - insufficient permission");
        }
        return user;
    }

    static JsonObject userMini(JsonObject user) {
        return new JsonObject().add("type", "user").add("id", user.getString("id", null))
                .add("name", user.getString("name", null)).add("login", user.getString("login", null));
    }

    /**
     * @param type "file" または "folder"
     * @param id ID
     * @return ゴミ箱に無いその項目
     */
    JsonObject item(String type, String id) {
        JsonObject item = items.get(id);
        if (item == null || !type.equals(item.getString("type", null)) || !"active".equals(item.getString("item_status", null))) {
            throw new ApiError(404, "not_found", "Not Found");
        }
        return item;
    }

    /** @return フォルダ直下のゴミ箱に無い項目 */
    List<JsonObject> children(String folderId) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject item : items.values()) {
            if (folderId.equals(item.getString("parent_id", null)) && "active".equals(item.getString("item_status", null))) {
                children.add(item);
            }
        }
        return children;
    }

    /** @return 項目の短い形（type、id、etag、name など） */
    JsonObject mini(JsonObject item) {
        JsonObject mini = new JsonObject();
        for (String name : new String[] {"type", "id", "sequence_id", "etag", "name", "sha1", "file_version"}) {
            if (item.get(name) != null) {
                mini.add(name, item.get(name));
            }
        }
        return mini;
    }

    /** @return 項目の Box の形（parent と path_collection を付け、内部の項目を除いたもの） */
    JsonObject render(JsonObject item) {
        JsonObject full = new JsonObject();
        for (JsonObject.Member member : item) {
            if (!member.getName().equals("parent_id")) {
                full.add(member.getName(), member.getValue());
            }
        }
        JsonArray path = new JsonArray();
        String parentId = item.getString("parent_id", null);
        full.add("parent", parentId == null ? Json.NULL : mini(items.get(parentId)));
        for (String id = parentId; id != null; id = items.get(id).getString("parent_id", null)) {
            path.add(mini(items.get(id)));
        }
        JsonArray ordered = new JsonArray();
        for (int i = path.size() - 1; i >= 0; i--) {
            ordered.add(path.get(i));
        }
        full.add("path_collection", new JsonObject().add("total_count", ordered.size()).add("entries", ordered));
        return full;
    }
}
