/*
 * Builds and sends collaboration requests for files and folders through the V10 SDK client
 * obtained from ItemFinderV10. Each BoxSDKError becomes the exception returned by
 * ErrorHandler.handleV10, tagged with the method name and the ID involved. Creating a
 * collaboration assembles an item reference, a user identified by login and a role mapped from a
 * free-form string by convertToBoxRole. Optional flags are added only when they are non-null.
 * Listing runs in two phases: the list endpoint returns the collaborations, then each one is
 * fetched again by ID with the same field list, and only those detailed entries are returned.
 */
package org.example.box.ex.v10.client.impl.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v10.client.util.ItemFinderV10;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.managers.listcollaborations.GetFileCollaborationsQueryParams;
import org.example.box.v10.sdkgen.managers.listcollaborations.GetFolderCollaborationsQueryParams;
import org.example.box.v10.sdkgen.managers.usercollaborations.CreateCollaborationQueryParams;
import org.example.box.v10.sdkgen.managers.usercollaborations.CreateCollaborationRequestBody;
import org.example.box.v10.sdkgen.managers.usercollaborations.CreateCollaborationRequestBodyAccessibleByField;
import org.example.box.v10.sdkgen.managers.usercollaborations.CreateCollaborationRequestBodyAccessibleByTypeField;
import org.example.box.v10.sdkgen.managers.usercollaborations.CreateCollaborationRequestBodyItemField;
import org.example.box.v10.sdkgen.managers.usercollaborations.CreateCollaborationRequestBodyItemTypeField;
import org.example.box.v10.sdkgen.managers.usercollaborations.CreateCollaborationRequestBodyRoleField;
import org.example.box.v10.sdkgen.managers.usercollaborations.GetCollaborationByIdQueryParams;
import org.example.box.v10.sdkgen.schemas.collaboration.Collaboration;
import org.example.box.v10.sdkgen.schemas.collaborations.Collaborations;

/**
 * V10 SDK用のCollaboration操作ヘルパー。
 */
public class CollaborationOperationHelperV10 {

    /**
     * The SDK client is fetched from this finder on every call rather than cached here, so
     * whichever client it returns at call time is used.
     */
    private final ItemFinderV10 itemFinder;
    /**
     * Each catch block passes it the method name and an ID, and the exception it returns is what
     * callers receive.
     */
    private final ErrorHandler errorHandler;

    // Collaboration用の取得フィールド
    private static final List<String> COLLABORATION_FIELDS = Arrays.asList(
            "id", "type", "item", "accessible_by", "invite_email", "role",
            "expires_at", "is_access_only", "status", "acknowledged_at",
            "created_by", "created_at", "modified_at", "acceptance_requirements_status"
    );

    /**
     * Both collaborators are stored as given without null checks; a null itemFinder surfaces as a
     * NullPointerException at the first operation, which the BoxSDKError catch does not intercept.
     */
    public CollaborationOperationHelperV10(ItemFinderV10 itemFinder, ErrorHandler errorHandler) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }

    /**
     * collaboratorEmail is sent as the login of a USER accessor, so only users are targeted, and
     * role goes through convertToBoxRole, so an unknown string grants VIEWER without any error.
     */
    public Collaboration createCollaborationOnFileExById(
            String fileId, String collaboratorEmail, String role,
            Boolean notify, Boolean canViewPath)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // Item objectを構築
            CreateCollaborationRequestBodyItemField item = new CreateCollaborationRequestBodyItemField.Builder()
                    .id(fileId)
                    .type(CreateCollaborationRequestBodyItemTypeField.FILE)
                    .build();

            // AccessibleBy objectを構築
            CreateCollaborationRequestBodyAccessibleByField accessibleBy =
                    new CreateCollaborationRequestBodyAccessibleByField.Builder(CreateCollaborationRequestBodyAccessibleByTypeField.USER)
                            .login(collaboratorEmail)
                            .build();

            // role文字列をSDKのEnumに変換
            CreateCollaborationRequestBodyRoleField boxRole = convertToBoxRole(role);

            // 必須パラメータのみでBuilderを開始
            CreateCollaborationRequestBody.Builder requestBuilder =
                    new CreateCollaborationRequestBody.Builder(item, accessibleBy, boxRole);

            // オプションフィールドの設定
            if (canViewPath != null) {
                // canViewPath is set only when supplied; a null leaves the option unset on the
                // builder.
                requestBuilder.canViewPath(canViewPath);
            }

            CreateCollaborationRequestBody requestBody = requestBuilder.build();

            // クエリパラメータの構築
            CreateCollaborationQueryParams queryParams = null;
            // An empty CreateCollaborationQueryParams is still created when notify is null,
            // because createCollaboration receives a query-params object in both branches.
            if (notify != null) {
                queryParams = new CreateCollaborationQueryParams.Builder()
                        .notify(notify)
                        .build();
            } else {
                queryParams = new CreateCollaborationQueryParams();
            }

            // Any BoxSDKError raised inside the try is converted by handleV10 with the file ID as
            // context.
            return this.itemFinder.getV10Client().userCollaborations.createCollaboration(requestBody, queryParams);
        } catch (BoxSDKError e) {
            throw this.errorHandler.handleV10("createCollaborationOnFileExById", fileId, e);
        }
    }

    /**
     * Identical to the file variant except that the item type is FOLDER and the folder ID serves
     * both as the item and as the error context.
     */
    public Collaboration createCollaborationOnFolderExById(
            String folderId, String collaboratorEmail, String role,
            Boolean notify, Boolean canViewPath)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // Item objectを構築
            CreateCollaborationRequestBodyItemField item = new CreateCollaborationRequestBodyItemField.Builder()
                    .id(folderId)
                    .type(CreateCollaborationRequestBodyItemTypeField.FOLDER)
                    .build();

            // AccessibleBy objectを構築
            CreateCollaborationRequestBodyAccessibleByField accessibleBy =
                    new CreateCollaborationRequestBodyAccessibleByField.Builder(CreateCollaborationRequestBodyAccessibleByTypeField.USER)
                            .login(collaboratorEmail)
                            .build();

            // role文字列をSDKのEnumに変換
            CreateCollaborationRequestBodyRoleField boxRole = convertToBoxRole(role);

            // 必須パラメータのみでBuilderを開始
            CreateCollaborationRequestBody.Builder requestBuilder =
                    new CreateCollaborationRequestBody.Builder(item, accessibleBy, boxRole);

            // オプションフィールドの設定
            if (canViewPath != null) {
                requestBuilder.canViewPath(canViewPath);
            }

            CreateCollaborationRequestBody requestBody = requestBuilder.build();

            // クエリパラメータの構築
            CreateCollaborationQueryParams queryParams = null;
            if (notify != null) {
                queryParams = new CreateCollaborationQueryParams.Builder()
                        .notify(notify)
                        .build();
            } else {
                queryParams = new CreateCollaborationQueryParams();
            }

            return this.itemFinder.getV10Client().userCollaborations.createCollaboration(requestBody, queryParams);
        } catch (BoxSDKError e) {
            throw this.errorHandler.handleV10("createCollaborationOnFolderExById", folderId, e);
        }
    }

    public void deleteCollaborationExById(String collaborationId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // The error context is the collaboration ID, since no item ID is known here.
            this.itemFinder.getV10Client().userCollaborations.deleteCollaborationById(collaborationId);
        } catch (BoxSDKError e) {
            throw this.errorHandler.handleV10("deleteCollaborationExById", collaborationId, e);
        }
    }

    /**
     * Costs one list request plus one detail request per collaboration, made one after another: a
     * file with 3 collaborations triggers 4 API calls.
     */
    public Collaborations listCollaborationsOnFileExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // Step 1: ListCollaborationsManagerでコラボレーション一覧を取得
            GetFileCollaborationsQueryParams queryParams =
                    new GetFileCollaborationsQueryParams.Builder().fields(COLLABORATION_FIELDS).build();

            Collaborations collaborations = this.itemFinder.getV10Client().listCollaborations
                    .getFileCollaborations(fileId, queryParams);

            // Step 2: 各IDに対してUserCollaborationsManagerで詳細を取得
            GetCollaborationByIdQueryParams detailQueryParams =
                    new GetCollaborationByIdQueryParams.Builder().fields(COLLABORATION_FIELDS).build();

            List<Collaboration> detailedEntries = new ArrayList<>();
            // A null entry list yields an empty entries list instead of an error.
            if (collaborations.getEntries() != null) {
                for (Collaboration collab : collaborations.getEntries()) {
                    // A failure on any single detail request aborts the whole listing, discards
                    // the entries already fetched, and is reported with the file ID rather than
                    // the collaboration ID.
                    Collaboration detailed = this.itemFinder.getV10Client().userCollaborations
                            .getCollaborationById(collab.getId(), detailQueryParams);
                    detailedEntries.add(detailed);
                }
            }

            // Only the entries are placed into the new Collaborations; no other value from the
            // list response is carried over.
            return new Collaborations.Builder().entries(detailedEntries).build();
        } catch (BoxSDKError e) {
            throw this.errorHandler.handleV10("listCollaborationsOnFileExById", fileId, e);
        }
    }

    /**
     * Same two-phase flow as the file variant, with getFolderCollaborations as the first phase and
     * the folder ID as the error context.
     */
    public Collaborations listCollaborationsOnFolderExById(String folderId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // Step 1: ListCollaborationsManagerでコラボレーション一覧を取得
            GetFolderCollaborationsQueryParams queryParams =
                    new GetFolderCollaborationsQueryParams.Builder().fields(COLLABORATION_FIELDS).build();

            Collaborations collaborations = this.itemFinder.getV10Client().listCollaborations
                    .getFolderCollaborations(folderId, queryParams);

            // Step 2: 各IDに対してUserCollaborationsManagerで詳細を取得
            GetCollaborationByIdQueryParams detailQueryParams =
                    new GetCollaborationByIdQueryParams.Builder().fields(COLLABORATION_FIELDS).build();

            List<Collaboration> detailedEntries = new ArrayList<>();
            if (collaborations.getEntries() != null) {
                for (Collaboration collab : collaborations.getEntries()) {
                    Collaboration detailed = this.itemFinder.getV10Client().userCollaborations
                            .getCollaborationById(collab.getId(), detailQueryParams);
                    detailedEntries.add(detailed);
                }
            }

            return new Collaborations.Builder().entries(detailedEntries).build();
        } catch (BoxSDKError e) {
            throw this.errorHandler.handleV10("listCollaborationsOnFolderExById", folderId, e);
        }
    }

    /**
     * Role文字列をBox SDKのEnumに変換
     *
     * @param roleString ロール文字列（大文字小文字不問）
     * @return Box SDKのRole Enum（不明な値・nullの場合はVIEWER）
     */
    private CreateCollaborationRequestBodyRoleField convertToBoxRole(String roleString) {
        // NullPointerException 防止
        if (roleString == null) {
            // Null gets VIEWER, the same result as the default branch, so a missing role and an
            // unknown one behave alike.
            return CreateCollaborationRequestBodyRoleField.VIEWER;
        }

        String normalizedRole;
        // Matching is case-insensitive through toLowerCase, which uses the JVM default locale:
        // "Editor" and "EDITOR" both become "editor" and map to EDITOR. Nothing is trimmed, so "
        // editor" falls through to the default.
        switch (normalizedRole = roleString.toLowerCase()) {
        case "editor":
            return CreateCollaborationRequestBodyRoleField.EDITOR;

        case "viewer":
            return CreateCollaborationRequestBodyRoleField.VIEWER;

        case "previewer":
            return CreateCollaborationRequestBodyRoleField.PREVIEWER;

        case "uploader":
            return CreateCollaborationRequestBodyRoleField.UPLOADER;

        // Three spellings map to CO_OWNER, so asking for "owner" grants CO_OWNER.
        case "co_owner":
        case "coowner":
        case "owner":
            return CreateCollaborationRequestBodyRoleField.CO_OWNER;

        // Any other value, such as "admin", yields VIEWER, so a misspelt role is never reported to
        // the caller.
        default:
            return CreateCollaborationRequestBodyRoleField.VIEWER;
        }
    }
}
