/*
 * Box API のスタンドイン。メタデータ（インスタンスとテンプレート）、検索、コラボレーションの経路。
 */
package org.example.stub.boxapi;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

import org.example.stub.boxapi.BoxApiServer.ApiError;
import org.example.stub.boxapi.BoxApiServer.Request;
import org.example.stub.boxapi.BoxApiServer.Response;

/**
 * メタデータ、検索、コラボレーションの経路と、メタデータとコラボレーションの状態。
 *
 * <p>スコープ {@code enterprise} は Box と同じく {@code enterprise_1000} として持ち、返します。</p>
 */
final class MetadataSearchCollaborationRoutes {

    private static final String ENTERPRISE_SCOPE = "enterprise_" + Store.ENTERPRISE_ID;

    private static final List<String> ROLES = Arrays.asList("editor", "viewer", "previewer", "uploader",
            "previewer uploader", "viewer uploader", "co-owner");

    private final Store store;

    /** キー {@code <$parent>/<scope>/<templateKey>}（例: file_1001/enterprise_1000/contract）ごとのメタデータインスタンス */
    private final Map<String, JsonObject> instances = new LinkedHashMap<>();

    /** キー {@code <scope>/<templateKey>} ごとのテンプレート */
    private final Map<String, JsonObject> templates = new LinkedHashMap<>();

    /** テンプレートごとの版（インスタンスの $typeVersion） */
    private final Map<String, Integer> typeVersions = new LinkedHashMap<>();

    /** ID ごとのコラボレーション（項目は内部の項目 item_id に ID で持つ） */
    private final Map<String, JsonObject> collaborations = new LinkedHashMap<>();

    private MetadataSearchCollaborationRoutes(Store store) {
        this.store = store;
    }

    static void register(BoxApiServer server, Store store) {
        MetadataSearchCollaborationRoutes routes = new MetadataSearchCollaborationRoutes(store);
        String instance = "/(file|folder)s/([^/]+)/metadata/([^/]+)/([^/]+)";
        server.route("GET", instance, routes::getInstance);
        server.route("POST", instance, routes::createInstance);
        server.route("PUT", instance, routes::updateInstance);
        server.route("DELETE", instance, routes::deleteInstance);
        String template = "/metadata_templates/([^/]+)/([^/]+)/schema";
        server.route("POST", "/metadata_templates/schema", routes::createTemplate);
        server.route("GET", template, (request, path) -> Response.json(200, routes.template(path)));
        server.route("PUT", template, routes::updateTemplate);
        server.route("DELETE", template, routes::deleteTemplate);
        server.route("GET", "/metadata_templates/enterprise", routes::listTemplates);
        server.route("GET", "/search", routes::search);
        server.route("POST", "/collaborations", routes::createCollaboration);
        server.route("GET", "/collaborations/([^/]+)", (request, path) ->
                Response.json(200, fields(request, routes.render(routes.collaboration(path.group(1))))));
        server.route("DELETE", "/collaborations/([^/]+)", routes::deleteCollaboration);
        server.route("GET", "/(file|folder)s/([^/]+)/collaborations", routes::listCollaborations);
    }

    private static ApiError badRequest(String message) {
        return new ApiError(400, "bad_request", message);
    }

    /** @return enterprise を enterprise_1000 にしたスコープ */
    private static String scope(String scope) {
        return "enterprise".equals(scope) ? ENTERPRISE_SCOPE : scope;
    }

    /** @return fields の指定があれば type、id とその項目だけにしたもの */
    private static JsonObject fields(Request request, JsonObject json) {
        String fields = request.query.get("fields");
        if (fields == null) {
            return json;
        }
        List<String> names = new ArrayList<>(Arrays.asList(fields.split(",")));
        names.add(0, "id");
        names.add(0, "type");
        JsonObject selected = new JsonObject();
        for (String name : names) {
            if (json.get(name) != null && selected.get(name) == null) {
                selected.add(name, json.get(name));
            }
        }
        return selected;
    }

    // ---- メタデータインスタンス ----

    /** @return パスの項目の $parent（例: file_1001）。項目が無ければ 404 */
    private String parent(Matcher path) {
        store.item(path.group(1), path.group(2));
        return path.group(1) + "_" + path.group(2);
    }

    private String instanceKey(Matcher path) {
        return parent(path) + "/" + scope(path.group(3)) + "/" + path.group(4);
    }

    private JsonObject instance(Matcher path) {
        JsonObject instance = instances.get(instanceKey(path));
        if (instance == null) {
            throw new ApiError(404, "instance_not_found", "Instance not found for '" + parent(path) + "'");
        }
        return instance;
    }

    private Response getInstance(Request request, Matcher path) {
        return Response.json(200, instance(path));
    }

    private Response createInstance(Request request, Matcher path) {
        String key = instanceKey(path);
        String scope = scope(path.group(3));
        String templateKey = path.group(4);
        JsonObject template = valueTemplate(scope, templateKey);
        if (instances.containsKey(key)) {
            throw new ApiError(409, "tuple_already_exists", "A resource with this value already exists");
        }
        JsonObject instance = new JsonObject()
                .add("$type", templateKey + "-" + (template == null ? UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8))
                        : template.getString("id", null)))
                .add("$parent", parent(path)).add("$id", UUID.randomUUID().toString()).add("$version", 0)
                .add("$typeVersion", typeVersions.getOrDefault(scope + "/" + templateKey, 0))
                .add("$template", templateKey).add("$scope", scope).add("$canEdit", true);
        for (JsonObject.Member member : request.json()) {
            checkValue(template, member.getName(), member.getValue());
            instance.add(member.getName(), member.getValue());
        }
        instances.put(key, instance);
        return Response.json(201, instance);
    }

    /** @return 値を照らすテンプレート（global/properties は null、どの値も受け付ける）。無ければ 404 */
    private JsonObject valueTemplate(String scope, String templateKey) {
        return "global".equals(scope) && "properties".equals(templateKey) ? null : template(scope, templateKey);
    }

    private void checkValue(JsonObject template, String key, JsonValue value) {
        if (key.startsWith("$")) {
            throw badRequest("Cannot set the read-only field " + key);
        }
        if (template == null) {
            return;
        }
        int index = indexOf(template.get("fields").asArray(), key);
        if (index < 0) {
            throw badRequest("Field " + key + " is not defined in the template " + template.getString("templateKey", null));
        }
        JsonObject field = template.get("fields").asArray().get(index).asObject();
        boolean valid;
        switch (field.getString("type", "")) {
            case "float":
                valid = value.isNumber();
                break;
            case "date":
                valid = value.isString() && isDate(value.asString());
                break;
            case "enum":
                valid = value.isString() && indexOf(field.get("options").asArray(), value.asString()) >= 0;
                break;
            case "multiSelect":
                valid = value.isArray();
                for (JsonValue option : valid ? value.asArray() : new JsonArray()) {
                    valid &= option.isString() && indexOf(field.get("options").asArray(), option.asString()) >= 0;
                }
                break;
            default:
                valid = value.isString();
                break;
        }
        if (!valid) {
            throw badRequest("Value " + value + " is not valid for the " + field.getString("type", "") + " field " + key);
        }
    }

    private static boolean isDate(String value) {
        try {
            OffsetDateTime.parse(value);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** JSON-Patch（add、replace、remove）で値を変えます。 */
    private Response updateInstance(Request request, Matcher path) {
        JsonObject instance = instance(path);
        JsonObject updated = Json.parse(instance.toString()).asObject();
        JsonObject template = valueTemplate(scope(path.group(3)), path.group(4));
        for (JsonValue operation : Json.parse(new String(request.body, StandardCharsets.UTF_8)).asArray()) {
            String op = operation.asObject().getString("op", "");
            String pointer = operation.asObject().getString("path", "");
            String key = pointer.substring(pointer.startsWith("/") ? 1 : 0).replace("~1", "/").replace("~0", "~");
            JsonValue value = operation.asObject().get("value");
            JsonValue current = updated.get(key);
            if (key.startsWith("$") || !"add".equals(op) && current == null || value == null && !"remove".equals(op)) {
                throw badRequest("Invalid operation " + op + " on path " + pointer);
            }
            if ("add".equals(op) || "replace".equals(op)) {
                checkValue(template, key, value);
                updated.set(key, value);
            } else if ("remove".equals(op)) {
                updated.remove(key);
            } else {
                // Only add, replace and remove are applied. Box's metadata instance update also
                // takes the JSON-Patch test, move and copy operations, which this stub answers
                // with 400.
                throw badRequest("Unknown operation " + op);
            }
        }
        updated.set("$version", instance.getInt("$version", 0) + 1);
        instances.put(instanceKey(path), updated);
        return Response.json(200, updated);
    }

    private Response deleteInstance(Request request, Matcher path) {
        instance(path);
        instances.remove(instanceKey(path));
        return Response.empty(204);
    }

    // ---- メタデータテンプレート ----

    private JsonObject template(Matcher path) {
        return template(scope(path.group(1)), path.group(2));
    }

    /** @return スコープ（enterprise_1000 の形）とキーのテンプレート。無ければ 404 */
    private JsonObject template(String scope, String templateKey) {
        JsonObject template = templates.get(scope + "/" + templateKey);
        if (template == null) {
            throw new ApiError(404, "not_found", "Template not found");
        }
        return template;
    }

    private Response createTemplate(Request request, Matcher path) {
        JsonObject body = request.json();
        String scope = scope(body.getString("scope", ""));
        String templateKey = body.getString("templateKey", null);
        if (!ENTERPRISE_SCOPE.equals(scope) || templateKey == null || body.getString("displayName", null) == null) {
            throw badRequest("scope (enterprise), templateKey and displayName are required");
        }
        if (templates.containsKey(scope + "/" + templateKey)) {
            throw new ApiError(409, "conflict", "A template with the key " + templateKey + " already exists");
        }
        JsonArray fields = new JsonArray();
        for (JsonValue field : body.get("fields") == null ? new JsonArray() : body.get("fields").asArray()) {
            fields.add(field(new JsonObject().add("id", UUID.randomUUID().toString()).add("hidden", false), field.asObject()));
        }
        JsonObject template = new JsonObject().add("id", UUID.randomUUID().toString()).add("type", "metadata_template")
                .add("templateKey", templateKey).add("scope", scope).add("displayName", body.getString("displayName", null))
                .add("hidden", body.getBoolean("hidden", false))
                .add("copyInstanceOnItemCopy", body.getBoolean("copyInstanceOnItemCopy", false)).add("fields", fields);
        templates.put(scope + "/" + templateKey, template);
        typeVersions.put(scope + "/" + templateKey, 0);
        return Response.json(201, template);
    }

    /** @return data の項目を field に移したもの（options は {id, key} の配列にする） */
    private static JsonObject field(JsonObject field, JsonObject data) {
        for (JsonObject.Member member : data) {
            if (!"options".equals(member.getName())) {
                field.set(member.getName(), member.getValue());
            } else if (member.getValue().isArray()) {
                JsonArray options = new JsonArray();
                for (JsonValue option : member.getValue().asArray()) {
                    options.add(option(option.isString() ? option.asString() : option.asObject().getString("key", null)));
                }
                field.set("options", options);
            } else {
                throw badRequest("options must be an array");
            }
        }
        String type = field.getString("type", "");
        if (!Arrays.asList("string", "float", "date", "enum", "multiSelect").contains(type)
                || field.getString("key", null) == null || field.getString("displayName", null) == null
                || (type.equals("enum") || type.equals("multiSelect")) && field.get("options") == null) {
            throw badRequest("Invalid field " + data);
        }
        return field;
    }

    private static JsonObject option(String key) {
        return new JsonObject().add("id", UUID.randomUUID().toString()).add("key", key);
    }

    /** @return 配列で key が同じオブジェクトの位置（無ければ -1） */
    private static int indexOf(JsonArray array, String key) {
        for (int i = 0; i < array.size(); i++) {
            if (key != null && key.equals(array.get(i).asObject().getString("key", null))) {
                return i;
            }
        }
        return -1;
    }

    private static int existing(JsonArray array, String key) {
        int index = indexOf(array, key);
        if (index < 0) {
            throw badRequest("No field or option with the key " + key);
        }
        return index;
    }

    /** @return keys の順に並べ替えた配列 */
    private static JsonArray reorder(JsonArray array, JsonValue keys) {
        JsonArray ordered = new JsonArray();
        for (JsonValue key : keys == null ? new JsonArray() : keys.asArray()) {
            ordered.add(array.get(existing(array, key.asString())));
        }
        if (ordered.size() != array.size()) {
            throw badRequest("The keys must list every entry once");
        }
        return ordered;
    }

    /** Box のテンプレート更新操作（addField、editField、removeField、editTemplate、各選択肢の操作、並べ替え）を順に行います。 */
    private Response updateTemplate(Request request, Matcher path) {
        String key = scope(path.group(1)) + "/" + path.group(2);
        JsonObject template = Json.parse(template(path).toString()).asObject();
        Map<String, String> renamed = new LinkedHashMap<>();
        for (JsonValue value : Json.parse(new String(request.body, StandardCharsets.UTF_8)).asArray()) {
            JsonObject operation = value.asObject();
            String op = operation.getString("op", "");
            JsonObject data = operation.get("data") != null && operation.get("data").isObject()
                    ? operation.get("data").asObject() : new JsonObject();
            JsonArray fields = template.get("fields").asArray();
            if ("editTemplate".equals(op)) {
                for (JsonObject.Member member : data) {
                    template.set(member.getName(), member.getValue());
                }
            } else if ("addField".equals(op)) {
                if (indexOf(fields, data.getString("key", null)) >= 0) {
                    throw badRequest("The field " + data.getString("key", null) + " already exists");
                }
                fields.add(field(new JsonObject().add("id", UUID.randomUUID().toString()).add("hidden", false), data));
            } else if ("reorderFields".equals(op)) {
                template.set("fields", reorder(fields, operation.get("fieldKeys")));
            } else {
                String fieldKey = operation.getString("fieldKey", null);
                int index = existing(fields, fieldKey);
                JsonObject field = fields.get(index).asObject();
                String kind = op.endsWith("EnumOption") || op.endsWith("EnumOptions") ? "enumOption" : "multiSelectOption";
                JsonArray options = field.get("options") == null ? new JsonArray() : field.get("options").asArray();
                if ("editField".equals(op)) {
                    field(field, data);
                    renamed.put(fieldKey, field.getString("key", null));
                } else if ("removeField".equals(op)) {
                    fields.remove(index);
                    renamed.put(fieldKey, null);
                } else if (op.startsWith("add") && op.endsWith("Option")) {
                    options.add(option(data.getString("key", null)));
                    field.set("options", options);
                } else if (op.startsWith("reorder")) {
                    field.set("options", reorder(options, operation.get(kind + "Keys")));
                } else if (op.startsWith("edit") && op.endsWith("Option")) {
                    options.get(existing(options, operation.getString(kind + "Key", null))).asObject()
                            .set("key", data.getString("key", null));
                } else if (op.startsWith("remove") && op.endsWith("Option")) {
                    options.remove(existing(options, operation.getString(kind + "Key", null)));
                } else {
                    throw badRequest("Unknown operation " + op);
                }
            }
        }
        templates.put(key, template);
        typeVersions.merge(key, 1, Integer::sum);
        // 変えたキー、消したフィールドの値をインスタンスにも反映する（Box と同じ）
        for (Map.Entry<String, JsonObject> instance : instances.entrySet()) {
            if (instance.getKey().endsWith("/" + key)) {
                instance.getValue().set("$typeVersion", typeVersions.get(key));
                renamed.forEach((from, to) -> {
                    JsonValue stored = instance.getValue().get(from);
                    if (stored != null && !from.equals(to)) {
                        instance.getValue().remove(from);
                        if (to != null) {
                            instance.getValue().set(to, stored);
                        }
                    }
                });
            }
        }
        return Response.json(200, template);
    }

    private Response deleteTemplate(Request request, Matcher path) {
        template(path);
        String key = scope(path.group(1)) + "/" + path.group(2);
        templates.remove(key);
        instances.keySet().removeIf(instanceKey -> instanceKey.endsWith("/" + key));
        return Response.empty(204);
    }

    /** enterprise のテンプレートを marker（次の位置）と limit で返します。 */
    private Response listTemplates(Request request, Matcher path) {
        List<JsonObject> all = new ArrayList<>();
        templates.forEach((key, template) -> {
            if (key.startsWith(ENTERPRISE_SCOPE + "/")) {
                all.add(template);
            }
        });
        // The marker is parsed as a plain numeric position in the list of enterprise templates, so
        // a non-numeric marker makes Integer.parseInt throw. Box treats markers as opaque strings.
        // Here prev_marker is always null.
        int start = Integer.parseInt(request.query.getOrDefault("marker", "0"));
        int limit = Integer.parseInt(request.query.getOrDefault("limit", "100"));
        int end = Math.min(all.size(), start + limit);
        JsonArray entries = new JsonArray();
        all.subList(Math.min(start, end), end).forEach(entries::add);
        return Response.json(200, new JsonObject().add("limit", limit)
                .add("next_marker", end < all.size() ? Json.value(String.valueOf(end)) : Json.NULL).add("prev_marker", Json.NULL)
                .add("entries", entries));
    }

    // ---- 検索 ----

    /** 名前と説明にキーワードを含む（大文字小文字を区別しない）ゴミ箱に無い項目を、ルートを除いて返します。 */
    private Response search(Request request, Matcher path) {
        String query = request.query.get("query");
        if (query == null || query.trim().isEmpty()) {
            throw badRequest("query is required");
        }
        String keyword = query.trim().toLowerCase(Locale.ROOT);
        int offset = Integer.parseInt(request.query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(request.query.getOrDefault("limit", "30"));
        List<JsonObject> found = new ArrayList<>();
        // Only each item's name and description are matched, as a case-insensitive substring. Box
        // search also matches file content and other indexed fields. Box's filter parameters such
        // as type, ancestor_folder_ids, file_extensions, content_types and trash_content are not
        // read here, and neither is fields: entries always come back in the full shape from
        // store.render.
        for (JsonObject item : store.items.values()) {
            if (!"0".equals(item.getString("id", null)) && "active".equals(item.getString("item_status", null))
                    && (item.getString("name", "") + "\n" + item.getString("description", "")).toLowerCase(Locale.ROOT)
                            .contains(keyword)) {
                found.add(item);
            }
        }
        JsonArray entries = new JsonArray();
        found.subList(Math.min(offset, found.size()), Math.min(found.size(), offset + limit))
                .forEach(item -> entries.add(store.render(item)));
        return Response.json(200, new JsonObject().add("type", "search_results_items").add("total_count", found.size())
                .add("limit", limit).add("offset", offset).add("entries", entries));
    }

    // ---- コラボレーション ----

    private JsonObject collaboration(String id) {
        JsonObject collaboration = collaborations.get(id);
        if (collaboration == null) {
            throw new ApiError(404, "not_found", "Not Found");
        }
        return collaboration;
    }

    /** @return Box の形（item を付け、内部の項目を除いたもの） */
    private JsonObject render(JsonObject collaboration) {
        JsonObject item = store.items.get(collaboration.getString("item_id", null));
        if (item == null) {
            throw new ApiError(404, "not_found", "Not Found");
        }
        JsonObject full = new JsonObject().add("type", "collaboration").add("id", collaboration.getString("id", null))
                .add("item", store.mini(item));
        for (JsonObject.Member member : collaboration) {
            if (full.get(member.getName()) == null && !"item_id".equals(member.getName())) {
                full.add(member.getName(), member.getValue());
            }
        }
        return full;
    }

    /**
     * ユーザ（ID またはログイン）を項目に招きます。Box のユーザでないメールアドレスのログインは、
     * Box と同じく招待中（pending、invite_email）のコラボレーションになります。
     */
    private Response createCollaboration(Request request, Matcher path) {
        JsonObject body = request.json();
        JsonObject item = body.get("item") == null ? new JsonObject() : body.get("item").asObject();
        JsonObject accessibleBy = body.get("accessible_by") == null ? new JsonObject() : body.get("accessible_by").asObject();
        String role = body.getString("role", "");
        String type = item.getString("type", "");
        // Only a user can be given as accessible_by here. Box also lets a collaboration be created
        // for a group, which this stub rejects with 400.
        if (!"file".equals(type) && !"folder".equals(type) || !"user".equals(accessibleBy.getString("type", null))
                || !ROLES.contains(role)) {
            throw badRequest("item (file or folder), accessible_by (user) and a valid role are required");
        }
        store.item(type, item.getString("id", null));
        String userId = accessibleBy.getString("id", null);
        String login = accessibleBy.getString("login", null);
        JsonObject user = null;
        for (JsonObject candidate : store.users.values()) {
            if (userId == null ? candidate.getString("login", "").equalsIgnoreCase(String.valueOf(login))
                    : userId.equals(candidate.getString("id", null))) {
                user = candidate;
            }
        }
        if (user == null && userId != null) {
            throw new ApiError(404, "not_found", "Not Found");
        }
        if (user == null && (login == null || !login.matches("[^@\\s]+@[^@\\s]+"))) {
            throw badRequest("accessible_by needs a user id or a valid login");
        }
        String invitee = user == null ? login.toLowerCase(Locale.ROOT) : user.getString("id", null);
        for (JsonObject existing : collaborations.values()) {
            JsonValue by = existing.get("accessible_by");
            if (existing.getString("item_id", "").equals(item.getString("id", null))
                    && invitee.equals(by.isNull() ? existing.getString("invite_email", null) : by.asObject().getString("id", null))) {
                throw new ApiError(409, "user_already_collaborator", "User is already a collaborator");
            }
        }
        String now = Store.now();
        JsonObject collaboration = new JsonObject().add("id", store.nextId()).add("item_id", item.getString("id", null))
                .add("accessible_by", user == null ? Json.NULL : Store.userMini(user))
                .add("invite_email", user == null ? Json.value(invitee) : Json.NULL).add("role", role)
                .add("expires_at", Json.NULL).add("is_access_only", false).add("status", user == null ? "pending" : "accepted")
                .add("acknowledged_at", user == null ? Json.NULL : Json.value(now))
                .add("created_by", Store.userMini(request.user)).add("created_at", now).add("modified_at", now)
                .add("can_view_path", body.getBoolean("can_view_path", false));
        collaborations.put(collaboration.getString("id", null), collaboration);
        return Response.json(201, render(collaboration));
    }

    private Response deleteCollaboration(Request request, Matcher path) {
        collaboration(path.group(1));
        collaborations.remove(path.group(1));
        return Response.empty(204);
    }

    private Response listCollaborations(Request request, Matcher path) {
        store.item(path.group(1), path.group(2));
        JsonArray entries = new JsonArray();
        for (JsonObject collaboration : collaborations.values()) {
            if (path.group(2).equals(collaboration.getString("item_id", null))) {
                entries.add(fields(request, render(collaboration)));
            }
        }
        // Every collaboration on the item comes back in one response with next_marker null. The
        // limit and marker query parameters are not read.
        return Response.json(200, new JsonObject().add("total_count", entries.size()).add("entries", entries)
                .add("next_marker", Json.NULL));
    }
}
