/*
 * Runs as a scheduled job that takes one enterprise metadata template through create, read,
 * update, list and delete, using a client bound to the user named in the job parameters. execute
 * reads its parameters from the scheduler context and builds a five-field definition. Every step
 * after creation reuses the template key returned by the create call, so the steps must run in
 * this order. If any later step throws, a nested catch deletes the created template, and the outer
 * handler wraps remaining failures in JobExecuteException. All progress output goes through log,
 * which writes only when INFO is enabled.
 */
package org.example.box.ex.v10.sample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.intra_mart.foundation.context.Contexts;
import jp.co.intra_mart.foundation.job_scheduler.Job;
import jp.co.intra_mart.foundation.job_scheduler.JobResult;
import jp.co.intra_mart.foundation.job_scheduler.JobSchedulerContext;
import jp.co.intra_mart.foundation.job_scheduler.exception.JobExecuteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.example.box.ex.v10.client.BoxClientExFactoryV10;
import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.v10.sdkgen.managers.metadatatemplates.CreateMetadataTemplateRequestBodyFieldsField;
import org.example.box.v10.sdkgen.managers.metadatatemplates.CreateMetadataTemplateRequestBodyFieldsOptionsField;
import org.example.box.v10.sdkgen.managers.metadatatemplates.CreateMetadataTemplateRequestBodyFieldsTypeField;
import org.example.box.v10.sdkgen.managers.metadatatemplates.UpdateMetadataTemplateRequestBody;
import org.example.box.v10.sdkgen.managers.metadatatemplates.UpdateMetadataTemplateRequestBodyOpField;
import org.example.box.v10.sdkgen.schemas.metadatatemplate.MetadataTemplate;
import org.example.box.v10.sdkgen.schemas.metadatatemplate.MetadataTemplateFieldsField;
import org.example.box.v10.sdkgen.schemas.metadatatemplates.MetadataTemplates;

/**
 * メタデータテンプレート操作サンプルジョブ (V10版)
 * <p>
 * BoxClientExV10 を使用してメタデータテンプレートの
 * CRUD操作の基本的な使い方を実演します。
 * </p>
 * <p>
 * <b>実装内容:</b>
 * </p>
 * <ul>
 *   <li>テンプレート作成 (client.createMetadataTemplate())</li>
 *   <li>テンプレート取得 (client.getMetadataTemplate())</li>
 *   <li>テンプレート更新 (client.updateMetadataTemplate())</li>
 *   <li>テンプレート一覧取得 (client.getEnterpriseMetadataTemplates())</li>
 *   <li>テンプレート削除 (client.deleteMetadataTemplate())</li>
 * </ul>
 * <p>
 * <b>パラメータ:</b>
 * </p>
 * <ul>
 *   <li>userId: 使用するIMBoxユーザーID（必須）</li>
 *   <li>templateDisplayName: テンプレート表示名（オプション）</li>
 * </ul>
 * <p>
 * <b>使用例:</b>
 * </p>
 * <pre>{@code
 * // ジョブ実行時のパラメータ
 * userId = "testuser01"
 * templateDisplayName = "契約書テンプレート"
 * }</pre>
 */
public class MetadataTemplateOperationSampleJobV10 implements Job {

    /**
     * Shared by every instance; the log helper and both error handlers write through this one
     * logger.
     */
    private static final Log LOG = LogFactory.getLog(MetadataTemplateOperationSampleJobV10.class);

    /**
     * Returns an error result without touching Box when userId is missing, and a success result
     * after all five steps. It throws JobExecuteException for any other failure. A missing display
     * name is replaced with a generated one rather than rejected.
     */
    @Override
    public JobResult execute() throws JobExecuteException {
        // The outer try covers the work done before the client exists, such as the context lookup,
        // the parameter reads and client creation, as well as anything the inner handler rethrows.
        try {
            // ジョブスケジューラコンテキスト取得
            JobSchedulerContext context = Contexts.get(JobSchedulerContext.class);

            log("=== メタデータテンプレート操作デモジョブ開始（V10版） ===");

            // 1. パラメータ取得
            String userId = context.getParameter("userId");
            String templateDisplayName = context.getParameter("templateDisplayName");

            // Only null is rejected here; an empty userId passes this check and is handed to the
            // factory as is.
            if (userId == null) {
                return JobResult.error("パラメータが不足しています。userId を指定してください。");
            }

            // デフォルト値設定
            if (templateDisplayName == null || templateDisplayName.isEmpty()) {
                // Appending System.currentTimeMillis() gives each run a different display name,
                // unless two runs start in the same millisecond.
                templateDisplayName = "契約書テンプレート_" + System.currentTimeMillis();
                log("templateDisplayName が指定されていないため、デフォルト値を使用: " + templateDisplayName);
            }

            // 2. BoxClientExV10 を取得
            BoxClientExV10 client = BoxClientExFactoryV10.createClientExFromV4(userId);
            // The client is tied to userId, so every call below acts with that user's Box identity
            // and permissions.
            log("BoxClientExV10初期化完了（ユーザー: " + userId + "）");

            // 作成したテンプレートキーを保持（クリーンアップ用）
            String createdTemplateKey = null;

            // createdTemplateKey is assigned only after creation returns, so the catch below can
            // tell whether there is a template to clean up.
            try {
                // ==========================================
                // ステップ1: メタデータテンプレートを作成
                // ==========================================
                log("\n--- ステップ1: メタデータテンプレートを作成 ---");
                log("テンプレート表示名: " + templateDisplayName);

                // フィールド定義リストを作成
                List<CreateMetadataTemplateRequestBodyFieldsField> fields = new ArrayList<>();

                // フィールド1: 契約番号（文字列型）
                CreateMetadataTemplateRequestBodyFieldsField contractNumberField =
                    new CreateMetadataTemplateRequestBodyFieldsField(
                        CreateMetadataTemplateRequestBodyFieldsTypeField.STRING,
                        "contract_number",
                        "契約番号"
                    );
                // The three-argument constructor takes the type, then the key used in metadata
                // values, then the label shown to users, in that order.
                fields.add(contractNumberField);

                // フィールド2: 契約日（日付型）
                CreateMetadataTemplateRequestBodyFieldsField contractDateField =
                    new CreateMetadataTemplateRequestBodyFieldsField(
                        CreateMetadataTemplateRequestBodyFieldsTypeField.DATE,
                        "contract_date",
                        "契約日"
                    );
                fields.add(contractDateField);

                // フィールド3: 契約者名（文字列型）
                CreateMetadataTemplateRequestBodyFieldsField contractorNameField =
                    new CreateMetadataTemplateRequestBodyFieldsField(
                        CreateMetadataTemplateRequestBodyFieldsTypeField.STRING,
                        "contractor_name",
                        "契約者名"
                    );
                fields.add(contractorNameField);

                // フィールド4: 契約種別（列挙型）
                List<CreateMetadataTemplateRequestBodyFieldsOptionsField> contractTypeOptions = new ArrayList<>();
                contractTypeOptions.add(new CreateMetadataTemplateRequestBodyFieldsOptionsField("売買契約"));
                contractTypeOptions.add(new CreateMetadataTemplateRequestBodyFieldsOptionsField("賃貸借契約"));
                contractTypeOptions.add(new CreateMetadataTemplateRequestBodyFieldsOptionsField("業務委託契約"));
                contractTypeOptions.add(new CreateMetadataTemplateRequestBodyFieldsOptionsField("その他"));

                // An ENUM field needs its allowed values, so it goes through the Builder with the
                // four options above instead of the plain constructor.
                CreateMetadataTemplateRequestBodyFieldsField contractTypeField =
                    new CreateMetadataTemplateRequestBodyFieldsField.Builder(
                        CreateMetadataTemplateRequestBodyFieldsTypeField.ENUM,
                        "contract_type",
                        "契約種別"
                    )
                        .options(contractTypeOptions)
                        .build();
                fields.add(contractTypeField);

                // フィールド5: 契約金額（数値型）
                CreateMetadataTemplateRequestBodyFieldsField contractAmountField =
                    new CreateMetadataTemplateRequestBodyFieldsField(
                        CreateMetadataTemplateRequestBodyFieldsTypeField.FLOAT,
                        "contract_amount",
                        "契約金額"
                    );
                fields.add(contractAmountField);

                // These lines are written by hand and not derived from the fields list, so they
                // must be edited whenever a field is added, removed or renamed.
                log("フィールド定義:");
                log("  1. contract_number (string): 契約番号");
                log("  2. contract_date (date): 契約日");
                log("  3. contractor_name (string): 契約者名");
                log("  4. contract_type (enum): 契約種別（売買契約/賃貸借契約/業務委託契約/その他）");
                log("  5. contract_amount (float): 契約金額");

                // テンプレートキー（固定値）
                String templateKey = "contract_template";

                log("テンプレートキー: " + templateKey);
                log("→ client.createMetadataTemplate() を呼び出します");

                // メタデータテンプレート作成
                MetadataTemplate createdTemplate = client.createMetadataTemplate(
                    "contract_template",
                    templateDisplayName,
                    fields,
                    false // hidden = false（テンプレートは表示状態）
                );

                log("テンプレートを作成しました:");
                // The key in the server's response is the one the later steps use, through
                // createdTemplateKey.
                log("  テンプレートキー: " + createdTemplate.getTemplateKey());
                log("  表示名: " + createdTemplate.getDisplayName());
                log("  スコープ: " + createdTemplate.getScope());

                // 後続処理のためにテンプレートキーを保持
                createdTemplateKey = createdTemplate.getTemplateKey();

                // ==========================================
                // ステップ2: テンプレートを取得して確認
                // ==========================================
                log("\n--- ステップ2: テンプレートを取得して確認 ---");
                log("→ client.getMetadataTemplate() を呼び出します");
                log("  テンプレートキー: " + createdTemplateKey);
                log("  スコープ: enterprise");

                // Reads the template back by the returned key in the "enterprise" scope, the same
                // scope string that every later call passes.
                MetadataTemplate retrievedTemplate = client.getMetadataTemplate(
                    createdTemplateKey,
                    "enterprise"
                );

                log("テンプレートを取得しました:");
                log("  表示名: " + retrievedTemplate.getDisplayName());
                // With the definition above, this count should be 5.
                log("  フィールド数: " + retrievedTemplate.getFields().size());
                log("  フィールド一覧:");
                for (MetadataTemplateFieldsField field : retrievedTemplate.getFields()) {
                    log("    - " + field.getKey() + " (" + field.getType() + "): " + field.getDisplayName());
                }

                // ==========================================
                // ステップ3: テンプレートを更新（フィールド追加）
                // ==========================================
                log("\n--- ステップ3: テンプレートを更新（フィールド追加） ---");

                // 更新操作リストを作成
                List<UpdateMetadataTemplateRequestBody> operations = new ArrayList<>();

                // 新しいフィールドを追加（部署）
                Map<String, Object> fieldData = new HashMap<>();
                // Unlike the creation step, the new field is given as a plain map whose entries
                // are sent as the operation's data, with the type spelled as the lower-case string
                // "string".
                fieldData.put("type", "string");
                fieldData.put("key", "department");
                fieldData.put("displayName", "部署");

                // Each request body is one operation, and the list can carry several of them in a
                // single update call; here it holds only the ADDFIELD operation.
                UpdateMetadataTemplateRequestBody addOp =
                    new UpdateMetadataTemplateRequestBody.Builder(
                        UpdateMetadataTemplateRequestBodyOpField.ADDFIELD
                    )
                        .data(fieldData)
                        .build();
                operations.add(addOp);

                log("追加するフィールド:");
                log("  - department (string): 部署");

                log("→ client.updateMetadataTemplate() を呼び出します");

                // メタデータテンプレート更新
                MetadataTemplate updatedTemplate = client.updateMetadataTemplate(
                    "enterprise",
                    createdTemplateKey,
                    operations
                );

                log("テンプレートを更新しました:");
                // The "one added" text is fixed; after the single ADDFIELD on five created fields,
                // the count should read 6.
                log("  フィールド数: " + updatedTemplate.getFields().size() + " （1つ追加されました）");

                // ==========================================
                // ステップ4: エンタープライズ配下のテンプレート一覧を取得
                // ==========================================
                log("\n--- ステップ4: エンタープライズ配下のテンプレート一覧を取得 ---");
                log("→ client.getEnterpriseMetadataTemplates() を呼び出します");

                MetadataTemplates templates = client.getEnterpriseMetadataTemplates();

                int templateCount = 0;
                log("エンタープライズ配下のテンプレート:");
                // A null response or a null entry list prints the heading with no lines under it,
                // and the job carries on without an error.
                if (templates != null && templates.getEntries() != null) {
                    for (MetadataTemplate template : templates.getEntries()) {
                        templateCount++;
                        // The created template is marked by comparing keys. templateCount is the
                        // 1-based position, so the third entry prints as "  3. name (key)".
                        String marker = template.getTemplateKey().equals(createdTemplateKey) ? " ← 今回作成" : "";
                        log("  " + templateCount + ". " + template.getDisplayName() +
                            " (" + template.getTemplateKey() + ")" + marker);
                    }
                }

                // ==========================================
                // ステップ5: テンプレートを削除（クリーンアップ）
                // ==========================================
                log("\n--- ステップ5: テンプレートを削除（クリーンアップ） ---");
                // This is the normal cleanup. If this delete throws, the catch below tries the
                // same delete again, because createdTemplateKey is already set.
                log("→ client.deleteMetadataTemplate() を呼び出します");
                log("  テンプレートキー: " + createdTemplateKey);

                // メタデータテンプレート削除
                client.deleteMetadataTemplate(
                    createdTemplateKey,
                    "enterprise"
                );

                log("テンプレートを削除しました: " + createdTemplateKey);

                // 削除確認（オプション：削除されたことを確認）
                try {
                    // Any exception from this second read, whatever its cause, is logged as the
                    // template being gone. A non-null result only logs a warning and does not
                    // change the success result returned below.
                    MetadataTemplate afterDelete = client.getMetadataTemplate(createdTemplateKey, "enterprise");
                    if (afterDelete != null) {
                        log("削除後の状態: テンプレートが残存しています（警告）");
                    }
                } catch (Exception e) {
                    // 削除済みの場合は例外がスローされる想定
                    log("削除後の状態: テンプレートが存在しません（正常に削除されました）");
                }

                log("\n=== メタデータテンプレート操作デモジョブ完了（V10版） ===");

                // The message includes the display name, generated or supplied, so each run's
                // result can be matched to its template.
                return JobResult.success(
                    "メタデータテンプレート操作デモが正常に完了しました（V10版）。テンプレート: " +
                    templateDisplayName
                );

            } catch (Exception e) {
                // This writes through LOG directly, so the error is recorded even when the
                // INFO-gated helper prints nothing.
                LOG.error("メタデータテンプレート操作エラー: " + e.getMessage(), e);

                // エラー発生時のクリーンアップ（作成したテンプレートが残っている場合）
                if (createdTemplateKey != null) {
                    // A failed cleanup is only logged, so the exception thrown below is still the
                    // one from the original step, not from the cleanup.
                    try {
                        log("\n--- エラー発生時のクリーンアップ処理 ---");
                        client.deleteMetadataTemplate(createdTemplateKey, "enterprise");
                        log("テンプレートを削除しました（クリーンアップ）: " + createdTemplateKey);
                    } catch (Exception cleanupEx) {
                        log("クリーンアップに失敗: " + cleanupEx.getMessage());
                    }
                }

                // Keeps the original exception as the cause and puts the display name in the
                // message to identify the run.
                throw new JobExecuteException(
                    "メタデータテンプレート操作に失敗しました。テンプレート: " + templateDisplayName +
                    " - " + e.getMessage(),
                    e
                );
            }

        } catch (JobExecuteException e) {
            // Rethrown unchanged so that the exception already wrapped by the inner handler is not
            // wrapped a second time by the generic catch below.
            throw e;
        } catch (Exception e) {
            LOG.error("メタデータテンプレート操作デモジョブでエラーが発生しました: " + e.getMessage(), e);
            // Reached only for failures outside the inner try, such as the context lookup or
            // client creation; the cause is kept but the message is generic.
            throw new JobExecuteException("メタデータテンプレート操作デモジョブでエラーが発生しました。", e);
        }
    }

    /**
     * ログ出力ヘルパーメソッド
     * <p>INFOレベルが有効な場合にログ出力します。</p>
     *
     * @param message ログメッセージ
     */
    private void log(String message) {
        // The check skips the info call when INFO is off, but the callers still build their
        // message strings before calling.
        if (LOG.isInfoEnabled()) {
            LOG.info(message);
        }
    }
}
