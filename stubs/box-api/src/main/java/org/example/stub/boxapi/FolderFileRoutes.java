/*
 * Box API のスタンドイン。フォルダとファイルの経路（アップロード、版、分割アップロード、共有リンク、ロック、ゴミ箱）。
 */
package org.example.stub.boxapi;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.example.stub.boxapi.BoxApiServer.ApiError;
import org.example.stub.boxapi.BoxApiServer.Request;
import org.example.stub.boxapi.BoxApiServer.Response;

/**
 * フォルダとファイルの経路。
 *
 * <p>ファイルの中身は版ごとに持ち、分割アップロードはセッションごとに部分を集めてからファイルにします。</p>
 */
final class FolderFileRoutes {

    /** fields の指定が無いとき Box が返さない項目 */
    private static final List<String> NOT_DEFAULT = List.of("version_number", "lock", "tags");

    /** 分割アップロードの部分の大きさ */
    private static final int PART_SIZE = 8 * 1024 * 1024;

    private final Store store;

    /** ファイル ID ごとの版（古い順。最後が現在の版） */
    private final Map<String, List<JsonObject>> versions = new HashMap<>();

    /** 版 ID ごとの中身 */
    private final Map<String, byte[]> contents = new HashMap<>();

    /** ID ごとの分割アップロードのセッション */
    private final Map<String, Session> sessions = new HashMap<>();

    private FolderFileRoutes(Store store) {
        this.store = store;
    }

    static void register(BoxApiServer server, Store store) {
        FolderFileRoutes r = new FolderFileRoutes(store);
        server.route("POST", "/folders", r::createFolder);
        server.route("GET", "/folders/(\\d+)", (q, m) -> r.ok(q, store.item("folder", m.group(1))));
        server.route("PUT", "/folders/(\\d+)", (q, m) -> r.update(q, store.item("folder", m.group(1))));
        server.route("DELETE", "/folders/(\\d+)", r::deleteFolder);
        server.route("POST", "/folders/(\\d+)/copy", (q, m) -> r.copy(q, store.item("folder", m.group(1))));
        server.route("GET", "/folders/(\\d+)/items/?", (q, m) -> Response.json(200, r.page(q, store.item("folder", m.group(1)))));
        server.route("OPTIONS", "/files/content", r::preflight);
        server.route("POST", "/files/content", r::upload);
        server.route("POST", "/files/(\\d+)/content", r::uploadVersion);
        server.route("GET", "/files/(\\d+)/content", r::download);
        server.route("GET", "/files/(\\d+)/versions/(\\d+)/download", r::content);
        server.route("GET", "/files/(\\d+)", (q, m) -> r.ok(q, store.item("file", m.group(1))));
        server.route("PUT", "/files/(\\d+)", (q, m) -> r.update(q, store.item("file", m.group(1))));
        server.route("DELETE", "/files/(\\d+)", (q, m) -> r.trash(q, store.item("file", m.group(1))));
        // Only trashed files can be restored here; a POST to /folders/{id}, which Box uses to
        // restore a trashed folder, gets 405 because that path has only GET, PUT and DELETE
        // routes.
        server.route("POST", "/files/(\\d+)", r::restore);
        server.route("POST", "/files/(\\d+)/copy", (q, m) -> r.copy(q, store.item("file", m.group(1))));
        server.route("GET", "/files/(\\d+)/versions", r::listVersions);
        server.route("POST", "/files/(\\d+)/versions/current", r::promote);
        server.route("DELETE", "/files/(\\d+)/versions/(\\d+)", r::deleteVersion);
        server.route("POST", "/files/upload_sessions", r::createSession);
        server.route("POST", "/files/(\\d+)/upload_sessions", r::createSession);
        // A GET on the session path, which Box answers with the session's status and which the
        // status endpoint in the session points to, gets 405 here because only PUT and DELETE are
        // routed for it.
        server.route("PUT", "/files/upload_sessions/(\\w+)", r::uploadPart);
        server.route("GET", "/files/upload_sessions/(\\w+)/parts", r::listParts);
        server.route("POST", "/files/upload_sessions/(\\w+)/commit", r::commit);
        server.route("DELETE", "/files/upload_sessions/(\\w+)", (q, m) -> {
            r.session(m.group(1), true);
            return Response.empty(204);
        });
    }

    private Response createFolder(Request request, Matcher path) {
        JsonObject body = request.json();
        String parentId = store.item("folder", body.get("parent").asObject().getString("id", null)).getString("id", null);
        JsonObject clash = clash(parentId, body.getString("name", null), null);
        if (clash != null) {
            return conflict(clash, false);
        }
        return Response.json(201, view(request, newItem(request, "folder", parentId, body.getString("name", null))));
    }

    /** 名前、説明、タグ、親（移動）、共有リンク、ロックを変えます。 */
    private Response update(Request request, JsonObject item) {
        // The If-Match header is never read, so an update with an outdated etag still succeeds
        // here, whereas Box answers 412 when the etag no longer matches.
        JsonObject body = request.json();
        String id = item.getString("id", null);
        String name = text(body, "name", item.getString("name", null));
        String parentId = item.getString("parent_id", null);
        if (body.get("parent") != null) {
            parentId = store.item("folder", body.get("parent").asObject().getString("id", null)).getString("id", null);
            if (within(parentId, id)) {
                throw new ApiError(400, "bad_request", "Cannot move a folder into itself or its subfolder");
            }
        }
        JsonObject clash = clash(parentId, name, id);
        if (clash != null) {
            return conflict(clash, false);
        }
        item.set("name", name).set("parent_id", parentId);
        for (String field : new String[] {"description", "tags"}) {
            if (body.get(field) != null) {
                item.set(field, body.get(field));
            }
        }
        JsonValue link = body.get("shared_link");
        if (link != null) {
            item.set("shared_link", link.isNull() ? Json.NULL : sharedLink(request, item, link.asObject()));
        }
        JsonValue lock = body.get("lock");
        if (lock != null) {
            item.set("lock", lock.isNull() ? Json.NULL : new JsonObject().add("type", "lock").add("id", store.nextId())
                    .add("created_by", Store.userMini(request.user)).add("created_at", Store.now())
                    .add("expired_at", lock.asObject().get("expires_at") == null ? Json.NULL : lock.asObject().get("expires_at"))
                    .add("is_download_prevented", lock.asObject().getBoolean("is_download_prevented", false)));
        }
        touch(request, item);
        return ok(request, item);
    }

    /** 共有リンクを要求の設定（無い項目は今のリンク、それも無ければ Box の既定）から作ります。 */
    private JsonObject sharedLink(Request request, JsonObject item, JsonObject settings) {
        JsonObject old = item.get("shared_link").isObject() ? item.get("shared_link").asObject() : new JsonObject();
        JsonObject oldPermissions = old.get("permissions") == null ? new JsonObject() : old.get("permissions").asObject();
        JsonObject permissions = settings.get("permissions") == null || settings.get("permissions").isNull() ? oldPermissions
                : settings.get("permissions").asObject();
        boolean file = "file".equals(item.getString("type", null));
        boolean canDownload = permissions.getBoolean("can_download", oldPermissions.getBoolean("can_download", true));
        boolean canPreview = permissions.getBoolean("can_preview", oldPermissions.getBoolean("can_preview", true));
        boolean canEdit = file && permissions.getBoolean("can_edit", oldPermissions.getBoolean("can_edit", false));
        String access = text(settings, "access", old.getString("access", "open"));
        String url = old.getString("url", request.baseUrl + "s/" + UUID.randomUUID().toString().replace("-", ""));
        String name = item.getString("name", "");
        JsonValue unsharedAt = settings.get("unshared_at") != null ? settings.get("unshared_at") : old.get("unshared_at");
        // Only access, permissions and unshared_at are read from the settings; a password or
        // vanity_name is ignored here, though Box applies both to the link.
        return new JsonObject().add("url", url)
                .add("download_url", file ? request.baseUrl + "shared/static/" + url.substring(url.lastIndexOf('/') + 1)
                        + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "") : null)
                .add("access", access)
                .add("effective_access", access)
                .add("effective_permission", canEdit ? "can_edit" : canDownload ? "can_download" : "can_preview")
                .add("unshared_at", unsharedAt == null ? Json.NULL : unsharedAt)
                .add("permissions", new JsonObject().add("can_download", canDownload).add("can_preview", canPreview)
                        .add("can_edit", canEdit))
                .add("download_count", old.getInt("download_count", 0)).add("preview_count", old.getInt("preview_count", 0));
    }

    /** フォルダをゴミ箱に移します。中身があるときは recursive=true の場合だけ中身ごと移します。 */
    private Response deleteFolder(Request request, Matcher path) {
        JsonObject folder = store.item("folder", path.group(1));
        if (!store.children(path.group(1)).isEmpty() && !"true".equals(request.query.get("recursive"))) {
            throw new ApiError(400, "folder_not_empty", "Cannot delete – folder not empty");
        }
        return trash(request, folder);
    }

    private Response trash(Request request, JsonObject item) {
        for (JsonObject child : store.children(item.getString("id", null))) {
            trash(request, child);
        }
        item.set("item_status", "trashed").set("trashed_at", Store.now());
        touch(request, item);
        return Response.empty(204);
    }

    /** ゴミ箱のファイルを元の（または指定の）フォルダに戻します。 */
    private Response restore(Request request, Matcher path) {
        JsonObject file = store.items.get(path.group(1));
        if (file == null || !"file".equals(file.getString("type", null)) || !"trashed".equals(file.getString("item_status", null))) {
            throw new ApiError(404, "not_found", "Not Found");
        }
        JsonObject body = request.json();
        String name = text(body, "name", file.getString("name", null));
        String parentId = store.item("folder", body.get("parent") == null ? file.getString("parent_id", null)
                : body.get("parent").asObject().getString("id", null)).getString("id", null);
        JsonObject clash = clash(parentId, name, null);
        if (clash != null) {
            return conflict(clash, false);
        }
        file.set("name", name).set("parent_id", parentId).set("item_status", "active").set("trashed_at", Json.NULL);
        touch(request, file);
        // Box の応答の shared_link は、元のリンクがまた使えるようになっても null（API リファレンスの TrashFileRestored）
        return Response.json(201, view(request, file).set("shared_link", Json.NULL));
    }

    /** ファイル、またはフォルダを中身ごと複製します。 */
    private Response copy(Request request, JsonObject item) {
        JsonObject body = request.json();
        String parentId = store.item("folder", body.get("parent").asObject().getString("id", null)).getString("id", null);
        if (within(parentId, item.getString("id", null))) {
            throw new ApiError(400, "bad_request", "Cannot copy a folder into itself or its subfolder");
        }
        String name = text(body, "name", item.getString("name", null));
        JsonObject clash = clash(parentId, name, null);
        if (clash != null) {
            return conflict(clash, false);
        }
        return Response.json(201, view(request, copy(request, item, parentId, name)));
    }

    private JsonObject copy(Request request, JsonObject item, String parentId, String name) {
        JsonObject copy = newItem(request, item.getString("type", null), parentId, name)
                .set("description", item.get("description")).set("tags", item.get("tags"));
        if ("file".equals(item.getString("type", null))) {
            // A file copy always takes the current version's content; the version field that Box
            // accepts in the copy body, to copy a chosen version, is ignored here.
            addVersion(request, copy, current(item));
        } else {
            for (JsonObject child : store.children(item.getString("id", null))) {
                copy(request, child, copy.getString("id", null), child.getString("name", null));
            }
        }
        return copy;
    }

    /** 事前確認。同じ名前があれば 409、無ければアップロード先を返します。 */
    private Response preflight(Request request, Matcher path) {
        // The size in the body is not checked against any storage limit here, whereas Box's
        // preflight check also rejects an upload that would not fit.
        JsonObject body = request.json();
        String parentId = store.item("folder", body.get("parent").asObject().getString("id", null)).getString("id", null);
        JsonObject clash = clash(parentId, body.getString("name", null), null);
        if (clash != null) {
            return conflict(clash, true);
        }
        return Response.json(200, new JsonObject().add("upload_url", request.baseUrl + "api/2.0/files/content")
                .add("upload_token", Json.NULL));
    }

    private Response upload(Request request, Matcher path) {
        Map<String, byte[]> parts = multipart(request);
        JsonObject attributes = Json.parse(new String(parts.get("attributes"), StandardCharsets.UTF_8)).asObject();
        // Only name and parent are read from the attributes; content_created_at and
        // content_modified_at, which Box takes from them, are ignored, so both are set to the
        // upload time.
        String name = attributes.getString("name", null);
        String parentId = store.item("folder", attributes.get("parent").asObject().getString("id", null)).getString("id", null);
        JsonObject clash = clash(parentId, name, null);
        if (clash != null) {
            return conflict(clash, true);
        }
        JsonObject file = newItem(request, "file", parentId, name);
        addVersion(request, file, parts.get("file"));
        return files(request, file);
    }

    private Response uploadVersion(Request request, Matcher path) {
        JsonObject file = store.item("file", path.group(1));
        Map<String, byte[]> parts = multipart(request);
        if (parts.containsKey("attributes")) {
            String name = text(Json.parse(new String(parts.get("attributes"), StandardCharsets.UTF_8)).asObject(), "name",
                    file.getString("name", null));
            JsonObject clash = clash(file.getString("parent_id", null), name, file.getString("id", null));
            if (clash != null) {
                return conflict(clash, true);
            }
            file.set("name", name);
        }
        addVersion(request, file, parts.get("file"));
        touch(request, file);
        return files(request, file);
    }

    /** ダウンロードは Box と同じく、中身を返す URL へのリダイレクトで答えます。 */
    private Response download(Request request, Matcher path) {
        JsonObject file = store.item("file", path.group(1));
        JsonObject version = version(file, request.query.getOrDefault("version",
                file.get("file_version").asObject().getString("id", null)));
        return Response.empty(302).header("Location", request.baseUrl + "2.0/files/" + path.group(1) + "/versions/"
                + version.getString("id", null) + "/download");
    }

    /** リダイレクト先のダウンロード URL（Box では dl.boxcloud.com のもの） */
    private Response content(Request request, Matcher path) {
        JsonObject version = version(store.item("file", path.group(1)), path.group(2));
        return new Response(200, "application/octet-stream", contents.get(version.getString("id", null)));
    }

    /** 過去の版（現在の版を除き、新しい順。削除した版は trashed_at 付き） */
    private Response listVersions(Request request, Matcher path) {
        // Offset and limit in the query are ignored, so every past version comes back in one page,
        // whereas Box pages the version list by them.
        List<JsonObject> list = versions.get(store.item("file", path.group(1)).getString("id", null));
        JsonArray entries = new JsonArray();
        for (int i = list.size() - 2; i >= 0; i--) {
            JsonObject defaults = new JsonObject().merge(list.get(i));
            defaults.remove("version_number");
            entries.add(pick(request, list.get(i), defaults));
        }
        return Response.json(200, new JsonObject().add("total_count", entries.size()).add("entries", entries)
                .add("offset", 0).add("limit", 1000));
    }

    /** 指定の版の中身で新しい版を作ります。 */
    private Response promote(Request request, Matcher path) {
        JsonObject file = store.item("file", path.group(1));
        JsonObject version = version(file, request.json().getString("id", null));
        addVersion(request, file, contents.get(version.getString("id", null)));
        touch(request, file);
        List<JsonObject> list = versions.get(path.group(1));
        return Response.json(201, list.get(list.size() - 1));
    }

    private Response deleteVersion(Request request, Matcher path) {
        JsonObject file = store.item("file", path.group(1));
        JsonObject version = version(file, path.group(2));
        if (version.getString("id", "").equals(file.get("file_version").asObject().getString("id", null))) {
            throw new ApiError(400, "bad_request", "The current version of a file cannot be deleted");
        }
        version.set("trashed_at", Store.now()).set("trashed_by", Store.userMini(request.user));
        return Response.empty(204);
    }

    /** 分割アップロードのセッションを作ります（パスにファイル ID があればその新しい版）。 */
    private Response createSession(Request request, Matcher path) {
        JsonObject body = request.json();
        JsonObject file = path.groupCount() == 0 ? null : store.item("file", path.group(1));
        String name = text(body, "file_name", file == null ? null : file.getString("name", null));
        String folderId = store.item("folder", file == null ? body.getString("folder_id", null)
                : file.getString("parent_id", null)).getString("id", null);
        JsonObject clash = clash(folderId, name, file == null ? null : file.getString("id", null));
        if (clash != null) {
            return conflict(clash, true);
        }
        // Any file_size is accepted here, while Box refuses chunked upload sessions for files
        // below 20 MB.
        long size = body.get("file_size").asLong();
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        String endpoint = request.baseUrl + "api/2.0/files/upload_sessions/" + id;
        JsonObject json = new JsonObject().add("type", "upload_session").add("id", id)
                .add("session_expires_at", Instant.now().plus(7, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString())
                .add("part_size", PART_SIZE).add("total_parts", (int) ((size + PART_SIZE - 1) / PART_SIZE))
                .add("num_parts_processed", 0)
                .add("session_endpoints", new JsonObject().add("upload_part", endpoint).add("commit", endpoint + "/commit")
                        .add("abort", endpoint).add("list_parts", endpoint + "/parts").add("status", endpoint)
                        .add("log_event", endpoint + "/log"));
        sessions.put(id, new Session(json, folderId, file == null ? null : file.getString("id", null), name, size));
        return Response.json(201, json);
    }

    private Response uploadPart(Request request, Matcher path) {
        Session session = session(path.group(1), false);
        Matcher range = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(String.valueOf(request.headers.getFirst("Content-Range")));
        // Only the range length is checked against the body; offsets and sizes need not line up
        // with part_size, whereas Box rejects a part that is not exactly part_size long, except
        // the last one.
        if (!range.matches() || Long.parseLong(range.group(2)) - Long.parseLong(range.group(1)) + 1 != request.body.length) {
            throw new ApiError(416, "range_not_satisfiable", "The Content-Range does not match the part");
        }
        byte[] sha1 = sha1(request.body);
        checkDigest(request, sha1);
        JsonObject part = new JsonObject().add("part_id", String.format("%08X", UUID.randomUUID().hashCode()))
                .add("offset", Long.parseLong(range.group(1))).add("size", request.body.length)
                .add("sha1", HexFormat.of().formatHex(sha1));
        session.parts.put(Long.parseLong(range.group(1)), part);
        session.data.put(part.getString("part_id", null), request.body);
        session.json.set("num_parts_processed", session.parts.size());
        return Response.json(200, new JsonObject().add("part", part));
    }

    private Response listParts(Request request, Matcher path) {
        JsonArray entries = new JsonArray();
        // Offset and limit in the query are ignored and all parts come back at once, whereas Box
        // pages this list by them.
        session(path.group(1), false).parts.values().forEach(entries::add);
        return Response.json(200, new JsonObject().add("entries", entries).add("offset", 0).add("limit", 1000)
                .add("total_count", entries.size()));
    }

    /** 送られた部分を offset 順につないで、Digest（全体の SHA-1）を確かめてからファイルにします。 */
    private Response commit(Request request, Matcher path) {
        Session session = session(path.group(1), false);
        List<JsonObject> parts = new ArrayList<>();
        request.json().get("parts").asArray().forEach(part -> parts.add(part.asObject()));
        parts.sort(Comparator.comparingLong(part -> part.getLong("offset", 0)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (JsonObject part : parts) {
            byte[] data = session.data.get(part.getString("part_id", null));
            if (data == null) {
                throw new ApiError(400, "bad_request", "Unknown part " + part.getString("part_id", null));
            }
            bytes.writeBytes(data);
        }
        checkDigest(request, sha1(bytes.toByteArray()));
        if (bytes.size() != session.size) {
            throw new ApiError(400, "bad_request", "The parts do not add up to the file size");
        }
        JsonObject file;
        if (session.fileId == null) {
            JsonObject clash = clash(session.folderId, session.name, null);
            if (clash != null) {
                return conflict(clash, true);
            }
            file = newItem(request, "file", session.folderId, session.name);
            addVersion(request, file, bytes.toByteArray());
        } else {
            file = store.item("file", session.fileId).set("name", session.name);
            addVersion(request, file, bytes.toByteArray());
            touch(request, file);
        }
        sessions.remove(session.json.getString("id", null));
        return files(request, file);
    }

    /** @return セッション（remove なら取り除く） */
    private Session session(String id, boolean remove) {
        Session session = remove ? sessions.remove(id) : sessions.get(id);
        if (session == null) {
            throw new ApiError(404, "not_found", "Not Found");
        }
        return session;
    }

    private static void checkDigest(Request request, byte[] sha1) {
        if (!("sha=" + Base64.getEncoder().encodeToString(sha1)).equals(request.headers.getFirst("Digest"))) {
            throw new ApiError(400, "bad_digest", "The digest does not match the content");
        }
    }

    /** @return 新しいファイル（中身の無いもの）またはフォルダ */
    private JsonObject newItem(Request request, String type, String parentId, String name) {
        String now = Store.now();
        JsonObject user = Store.userMini(request.user);
        JsonObject item = new JsonObject().add("type", type).add("id", store.nextId()).add("etag", "0").add("sequence_id", "0")
                .add("name", name).add("description", "").add("size", 0).add("created_at", now).add("modified_at", now)
                .add("trashed_at", Json.NULL).add("purged_at", Json.NULL).add("content_created_at", now)
                .add("content_modified_at", now).add("created_by", user).add("modified_by", user).add("owned_by", user)
                .add("shared_link", Json.NULL).add("item_status", "active").add("tags", new JsonArray())
                .add("parent_id", parentId);
        store.items.put(item.getString("id", null), item);
        return item;
    }

    /** 中身を新しい版としてファイルに加え、size、sha1、file_version、version_number を合わせます。 */
    private void addVersion(Request request, JsonObject file, byte[] bytes) {
        List<JsonObject> list = versions.computeIfAbsent(file.getString("id", null), id -> new ArrayList<>());
        String sha1 = HexFormat.of().formatHex(sha1(bytes));
        String now = Store.now();
        JsonObject version = new JsonObject().add("type", "file_version").add("id", store.nextId()).add("sha1", sha1)
                .add("name", file.getString("name", null)).add("size", bytes.length).add("created_at", now)
                .add("modified_at", now).add("modified_by", Store.userMini(request.user)).add("trashed_at", Json.NULL)
                .add("trashed_by", Json.NULL).add("restored_at", Json.NULL).add("restored_by", Json.NULL)
                .add("purged_at", Json.NULL).add("uploader_display_name", request.user.getString("name", null))
                .add("version_number", String.valueOf(list.size() + 1));
        list.add(version);
        contents.put(version.getString("id", null), bytes);
        file.set("sha1", sha1).set("size", bytes.length).set("content_modified_at", now)
                .set("file_version", new JsonObject().add("type", "file_version").add("id", version.getString("id", null))
                        .add("sha1", sha1))
                .set("version_number", version.getString("version_number", null));
    }

    /** @return ファイルのその版（無ければ 404） */
    private JsonObject version(JsonObject file, String versionId) {
        for (JsonObject version : versions.get(file.getString("id", null))) {
            if (version.getString("id", "").equals(versionId)) {
                return version;
            }
        }
        throw new ApiError(404, "not_found", "Not Found");
    }

    private byte[] current(JsonObject file) {
        return contents.get(file.get("file_version").asObject().getString("id", null));
    }

    /** 変更を記録します（sequence_id と etag を進め、変更者と日時を付けます）。 */
    private static void touch(Request request, JsonObject item) {
        String sequence = String.valueOf(Long.parseLong(item.getString("sequence_id", "0")) + 1);
        item.set("sequence_id", sequence).set("etag", sequence).set("modified_at", Store.now())
                .set("modified_by", Store.userMini(request.user));
    }

    /** @return 同じフォルダにある同じ名前（Box と同じく大文字小文字を区別しない）の別の項目 */
    private JsonObject clash(String parentId, String name, String selfId) {
        for (JsonObject child : store.children(parentId)) {
            if (child.getString("name", "").equalsIgnoreCase(name) && !child.getString("id", "").equals(selfId)) {
                return child;
            }
        }
        return null;
    }

    /** @return 409 item_name_in_use（context_info.conflicts はアップロードでは 1 件、他では配列） */
    private Response conflict(JsonObject existing, boolean upload) {
        JsonValue conflicts = upload ? store.mini(existing) : new JsonArray().add(store.mini(existing));
        return Response.json(409, new ApiError(409, "item_name_in_use", "Item with the same name already exists").toJson()
                .add("context_info", new JsonObject().add("conflicts", conflicts)));
    }

    /** @return folderId が ancestorId そのものかその下にあるか */
    private boolean within(String folderId, String ancestorId) {
        for (String id = folderId; id != null; id = store.items.get(id).getString("parent_id", null)) {
            if (id.equals(ancestorId)) {
                return true;
            }
        }
        return false;
    }

    private Response ok(Request request, JsonObject item) {
        return Response.json(200, view(request, item));
    }

    private Response files(Request request, JsonObject file) {
        return Response.json(201, new JsonObject().add("total_count", 1).add("entries", new JsonArray().add(view(request, file))));
    }

    /** @return 項目の応答の形（fields の指定どおり、無ければ Box の既定の項目） */
    private JsonObject view(Request request, JsonObject item) {
        JsonObject full = full(item);
        if ("folder".equals(item.getString("type", null))) {
            full.add("item_collection", page(request, item));
        }
        JsonObject defaults = new JsonObject().merge(full);
        NOT_DEFAULT.forEach(defaults::remove);
        return pick(request, full, defaults);
    }

    /** @return parent と path_collection を付け、フォルダには中身の合計の size を付けた項目 */
    private JsonObject full(JsonObject item) {
        JsonObject full = store.render(item);
        if ("folder".equals(item.getString("type", null))) {
            full.set("size", size(item));
        }
        return full;
    }

    private long size(JsonObject item) {
        if ("file".equals(item.getString("type", null))) {
            return item.getLong("size", 0);
        }
        long size = 0;
        for (JsonObject child : store.children(item.getString("id", null))) {
            size += size(child);
        }
        return size;
    }

    /** @return fields の指定があればその項目（と type、id、etag）だけ、無ければ defaults */
    private JsonObject pick(Request request, JsonObject full, JsonObject defaults) {
        String fields = request.query.get("fields");
        if (fields == null) {
            return defaults;
        }
        JsonObject picked = new JsonObject().add("type", full.get("type")).add("id", full.get("id"));
        if (full.get("etag") != null) {
            picked.add("etag", full.get("etag"));
        }
        for (String field : fields.split(",")) {
            JsonValue value = full.get(field);
            if (field.equals("expiring_embed_link")) {
                value = new JsonObject().add("url", request.baseUrl + "preview/expiring_embed/"
                        + UUID.randomUUID().toString().replace("-", "") + "?file_id=" + full.getString("id", null));
            }
            picked.set(field, value == null ? Json.NULL : value);
        }
        return picked;
    }

    /** @return フォルダの中身の 1 ページ（フォルダが先、次に名前の順。offset か marker で送ります） */
    private JsonObject page(Request request, JsonObject folder) {
        List<JsonObject> children = new ArrayList<>(store.children(folder.getString("id", null)));
        children.sort(Comparator.comparing((JsonObject child) -> !"folder".equals(child.getString("type", null)))
                .thenComparing(child -> child.getString("name", "").toLowerCase()));
        boolean marker = "true".equals(request.query.get("usemarker"));
        String start = request.query.get(marker ? "marker" : "offset");
        int offset = start == null || start.isEmpty() ? 0 : Integer.parseInt(start);
        int limit = Math.min(Integer.parseInt(request.query.getOrDefault("limit", "100")), 1000);
        JsonArray entries = new JsonArray();
        for (JsonObject child : children.subList(Math.min(offset, children.size()), Math.min(offset + limit, children.size()))) {
            entries.add(pick(request, full(child), store.mini(child)));
        }
        JsonObject page = new JsonObject().add("entries", entries).add("limit", limit);
        if (marker) {
            return offset + limit < children.size() ? page.add("next_marker", String.valueOf(offset + limit)) : page;
        }
        return page.add("total_count", children.size()).add("offset", offset).add("order", new JsonArray()
                .add(new JsonObject().add("by", "type").add("direction", "ASC"))
                .add(new JsonObject().add("by", "name").add("direction", "ASC")));
    }

    /** multipart/form-data の部分を名前ごとに返します。 */
    private static Map<String, byte[]> multipart(Request request) {
        String boundary = request.contentType.substring(request.contentType.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : new String(request.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part.substring(0, Math.max(end, 0)));
            if (end >= 0 && name.find()) {
                parts.put(name.group(1), part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static String text(JsonObject json, String name, String fallback) {
        JsonValue value = json.get(name);
        return value == null || value.isNull() ? fallback : value.asString();
    }

    private static byte[] sha1(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 分割アップロードのセッション */
    private static final class Session {
        final JsonObject json;
        final String folderId;
        /** 新しい版にするファイルの ID（新しいファイルなら null） */
        final String fileId;
        final String name;
        final long size;
        /** offset ごとの部分 */
        final Map<Long, JsonObject> parts = new TreeMap<>();
        /** part_id ごとの中身 */
        final Map<String, byte[]> data = new HashMap<>();

        Session(JsonObject json, String folderId, String fileId, String name, long size) {
            this.json = json;
            this.folderId = folderId;
            this.fileId = fileId;
            this.name = name;
            this.size = size;
        }
    }
}
