/*
 * Runs one full round trip of a custom metadata template through BoxClientExV10 as a scheduled
 * job. It creates a four-field enterprise template, uploads a small text file, sets, reads and
 * deletes that template's metadata on the file, then deletes the file and the template. execute
 * reads userId and uploadFolderId from the job scheduler context, builds a client for that user,
 * and runs the steps in a fixed order, because later steps need the template key or file ID from
 * earlier ones. Two local variables record what has been created, so that a failure at any step
 * can still remove it.
 */
package org.example.box.ex.v10.sample;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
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
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;
import org.example.box.v10.sdkgen.schemas.metadatatemplate.MetadataTemplate;

/**
 * メタデータテンプレート拡張操作サンプルジョブ（V10版）.
 * <p>
 * このジョブでは、カスタムメタデータテンプレートのライフサイクルを実行します：
 * 1) テンプレート作成（管理者権限）
 * 2) ファイルアップロード（ユーザー権限）
 * 3) カスタムメタデータ設定
 * 4) メタデータ取得・削除
 * 5) クリーンアップ
 * </p>
 *
 * <h3>ジョブパラメータ：</h3>
 * <ul>
 *   <li>userId: Box ユーザーID（必須）- メインのユーザー</li>
 *   <li>uploadFolderId: アップロード先フォルダID（オプション、デフォルト: 0）</li>
 * </ul>
 *
 */
public class MetadataTemplateExtendedOperationSampleJobV10 implements Job {

    /**
     * One static logger shared by every run. Errors go to it directly; progress lines go through
     * the log helper.
     */
    private static final Log LOG = LogFactory.getLog(MetadataTemplateExtendedOperationSampleJobV10.class);

    /**
     * ジョブ実行メソッド
     *
     * @return ジョブの実行結果
     * @throws JobExecuteException ジョブ実行中のエラー
     */
    @Override
    public JobResult execute() throws JobExecuteException {
        // The outer try covers the context lookup, parameter checks and client creation. An
        // exception there becomes a JobExecuteException, while failures inside the steps become an
        // error JobResult in the inner catch.
        try {
            // コンテキストからパラメータを取得
            JobSchedulerContext context = Contexts.get(JobSchedulerContext.class);

            log("==========================================================");
            log("メタデータテンプレート拡張操作サンプル（V10版）");
            log("==========================================================");

            // パラメータ取得
            String userId = context.getParameter("userId");
            String uploadFolderId = context.getParameter("uploadFolderId");

            // パラメータのバリデーション
            if (userId == null) {
                // Only null is rejected here; an empty userId goes on to client creation
                // unchanged.
                return JobResult.error("パラメータが不足しています。userId を指定してください。");
            }

            // Null and empty both fall back to folder "0", so the upload in step 2-1 always gets a
            // folder ID.
            if (uploadFolderId == null || uploadFolderId.isEmpty()) {
                uploadFolderId = "0"; // ルートフォルダ
                log("uploadFolderId が指定されていないため、ルートフォルダ(0)を使用");
            }

            // ============ セットアップフェーズ ============
            // BoxClientExFactoryV10 を使用して BoxClientExV10 を取得（ユーザー権限）
            BoxClientExV10 client = BoxClientExFactoryV10.createClientExFromV4(userId);
            log("✅ BoxClientExV10 インスタンス作成成功（ユーザー: " + userId + "）");

            // Declared outside the inner try so its catch block can read them. Null means the file
            // or template was never created, and the catch then skips that cleanup.
            String uploadedFileId = null;
            // Set once the template is created, so the catch block can delete it as well.
            String createdTemplateKey = null;

            // Every path through this block ends in a JobResult: success after normal cleanup, or
            // error after best-effort cleanup. Its exceptions never reach the outer catch.
            try {
                // ============ ステップ1: テンプレート作成（管理者権限が必要）============
                log("");
                log("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
                log("ステップ1: カスタムメタデータテンプレート作成（管理者）");
                log("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");

                // 1-1. フィールド定義（4種類のフィールドタイプを使用）
                List<CreateMetadataTemplateRequestBodyFieldsField> fields = new ArrayList<>();

                // STRING型フィールド（契約番号）
                CreateMetadataTemplateRequestBodyFieldsField contractNumberField =
                    new CreateMetadataTemplateRequestBodyFieldsField(
                        CreateMetadataTemplateRequestBodyFieldsTypeField.STRING,
                        "contract_number",
                        "契約番号"
                    );
                // Each field key given here must match a key in the metadata map in step 2-2.
                // Renaming one without the other leaves that value without a matching template
                // field.
                fields.add(contractNumberField);

                // DATE型フィールド（契約日）
                CreateMetadataTemplateRequestBodyFieldsField contractDateField =
                    new CreateMetadataTemplateRequestBodyFieldsField(
                        CreateMetadataTemplateRequestBodyFieldsTypeField.DATE,
                        "contract_date",
                        "契約日"
                    );
                fields.add(contractDateField);

                // FLOAT型フィールド（契約金額）
                CreateMetadataTemplateRequestBodyFieldsField contractAmountField =
                    new CreateMetadataTemplateRequestBodyFieldsField(
                        CreateMetadataTemplateRequestBodyFieldsTypeField.FLOAT,
                        "contract_amount",
                        "契約金額"
                    );
                fields.add(contractAmountField);

                // ENUM型フィールド（契約ステータス）
                List<CreateMetadataTemplateRequestBodyFieldsOptionsField> statusOptions = new ArrayList<>();
                statusOptions.add(new CreateMetadataTemplateRequestBodyFieldsOptionsField("作成中"));
                statusOptions.add(new CreateMetadataTemplateRequestBodyFieldsOptionsField("承認待ち"));
                statusOptions.add(new CreateMetadataTemplateRequestBodyFieldsOptionsField("承認済み"));
                statusOptions.add(new CreateMetadataTemplateRequestBodyFieldsOptionsField("締結済み"));

                // The three-argument constructor takes no options, so the ENUM field is built with
                // the Builder. Values later set for contract_status should be one of these four
                // strings; step 2-2 uses the first.
                CreateMetadataTemplateRequestBodyFieldsField statusField =
                    new CreateMetadataTemplateRequestBodyFieldsField.Builder(
                        CreateMetadataTemplateRequestBodyFieldsTypeField.ENUM,
                        "contract_status",
                        "契約ステータス"
                    )
                    .options(statusOptions)
                    .build();
                fields.add(statusField);

                // 1-2. テンプレート作成
                String templateKey = "contract_info";
                String displayName = "契約書情報";

                log("テンプレートキー: " + templateKey);
                log("表示名: " + displayName);
                log("フィールド数: " + fields.size());

                // If this call throws, createdTemplateKey stays null and the catch block does not
                // try to delete the template. The final false is passed through as given.
                MetadataTemplate template = client.createMetadataTemplate(
                    templateKey,
                    displayName,
                    fields,
                    false
                );

                // Assigned only after creation returns, so a failed create never leads to deleting
                // a template under this key that this run did not make.
                createdTemplateKey = templateKey;
                log("✅ テンプレート作成成功！");
                log("   - ID: " + template.getId());
                log("   - Key: " + template.getTemplateKey());
                log("   - Scope: " + template.getScope());

                // ============ ステップ2-1: ファイルアップロード ============
                log("");
                log("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
                log("ステップ2-1: ファイルアップロード（ユーザー）");
                log("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");

                String fileName = "契約書_サンプル_C-2024-999.txt";
                String fileContent = "これは契約書のサンプルファイルです。\n" +
                                   "契約番号: C-2024-999\n" +
                                   "契約日: 2024年11月27日\n" +
                                   "契約金額: 1,000,000円\n" +
                                   "ステータス: 作成中";

                FileFull uploadedFile;
                // The content is encoded as UTF-8 explicitly, so the Japanese text does not depend
                // on the platform default charset. Try-with-resources closes the stream whether
                // the upload returns or throws.
                try (InputStream inputStream = new ByteArrayInputStream(fileContent.getBytes("UTF-8"))) {
                    uploadedFile = client.uploadFileExById(uploadFolderId, fileName, inputStream, false);
                }

                // Stored before the metadata steps, so a failure in any of them still lets the
                // catch block delete the uploaded file.
                uploadedFileId = uploadedFile.getId();
                log("✅ ファイルアップロード成功！");
                log("   - ファイルID: " + uploadedFileId);
                log("   - ファイル名: " + uploadedFile.getName());

                // ============ ステップ2-2: カスタムメタデータ設定 ============
                log("");
                log("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
                log("ステップ2-2: カスタムメタデータ設定（ユーザー）");
                log("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");

                // Keys are the template field keys from step 1. The date is an ISO-8601 timestamp
                // in UTC, the FLOAT field gets an Integer, and the status is one of the enum
                // options.
                Map<String, Object> metadataValues = new HashMap<>();
                metadataValues.put("contract_number", "C-2024-999");
                metadataValues.put("contract_date", "2024-11-27T00:00:00Z");
                metadataValues.put("contract_amount", 1000000);
                metadataValues.put("contract_status", "作成中");

                // The values are carried as extraData rather than typed properties, which is why
                // the results below are also read through getExtraData.
                MetadataFull metadataFullToSet = new MetadataFull.Builder()
                    .extraData(metadataValues)
                    .build();

                // The template key is a literal here and in step 2-3 but the templateKey variable
                // in step 2-4. They are equal now, so changing templateKey means changing these
                // literals too.
                MetadataFull setMetadataResult = client.setMetadataExById(
                    uploadedFileId,
                    "contract_info",
                    "enterprise",
                    metadataFullToSet
                );

                log("✅ カスタムメタデータ設定成功！");
                log("   - テンプレートキー: contract_info");
                log("   - スコープ: enterprise");
                // Details are logged only when a result with extra data comes back; otherwise only
                // the success line appears.
                if (setMetadataResult != null && setMetadataResult.getExtraData() != null) {
                    log("   - 契約番号: " + setMetadataResult.getExtraData().get("contract_number"));
                    log("   - 契約日: " + setMetadataResult.getExtraData().get("contract_date"));
                    log("   - 契約金額: " + setMetadataResult.getExtraData().get("contract_amount"));
                    log("   - ステータス: " + setMetadataResult.getExtraData().get("contract_status"));
                }

                // ============ ステップ2-3: カスタムメタデータ取得 ============
                log("");
                log("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
                log("ステップ2-3: カスタムメタデータ取得（ユーザー）");
                log("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");

                MetadataFull retrievedMetadata = client.getMetadataExById(
                    uploadedFileId,
                    "contract_info",
                    "enterprise"
                );

                log("✅ カスタムメタデータ取得成功！");
                // Unlike step 2-2, this also skips the detail lines when the returned map is
                // empty.
                if (retrievedMetadata != null && retrievedMetadata.getExtraData() != null && !retrievedMetadata.getExtraData().isEmpty()) {
                    log("   - 契約番号: " + retrievedMetadata.getExtraData().get("contract_number"));
                    log("   - 契約日: " + retrievedMetadata.getExtraData().get("contract_date"));
                    log("   - 契約金額: " + retrievedMetadata.getExtraData().get("contract_amount"));
                    log("   - ステータス: " + retrievedMetadata.getExtraData().get("contract_status"));
                }

                // ============ ステップ2-4: カスタムメタデータ削除 ============
                log("");
                log("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
                log("ステップ2-4: カスタムメタデータ削除（ユーザー）");
                log("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");

                // The metadata instance is removed from the file before the file and then the
                // template are deleted, the reverse of the order they were created in.
                client.deleteMetadataExById(
                    uploadedFileId,
                    templateKey,
                    "enterprise"
                );

                log("✅ カスタムメタデータ削除成功！");

                // ============ ステップ3: クリーンアップ ============
                log("");
                log("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
                log("ステップ3: クリーンアップ");
                log("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");

                // ファイル削除
                if (uploadedFileId != null) {
                    client.deleteFileExById(uploadedFileId);
                    log("✅ ファイル削除成功（ID: " + uploadedFileId + "）");
                }

                // テンプレート削除
                client.deleteMetadataTemplate(templateKey, "enterprise");
                log("✅ テンプレート削除成功（Key: " + templateKey + "）");

                return JobResult.success("カスタムテンプレートデモが正常に完了しました（V10版）。");

            } catch (Exception e) {
                // Logs the full stack trace at error level, whether or not info logging is
                // enabled.
                LOG.error("エラー発生: " + e.getMessage(), e);

                // クリーンアップ（例外時にもファイルを削除）
                if (uploadedFileId != null) {
                    // Each cleanup has its own try, so a failed file deletion does not stop the
                    // template deletion, and neither hides the original error message returned
                    // below.
                    try {
                        client.deleteFileExById(uploadedFileId);
                        log("（例外処理）ファイル削除実行: " + uploadedFileId);
                    } catch (Exception cleanupEx) {
                        log("（例外処理）ファイル削除失敗: " + cleanupEx.getMessage());
                    }
                }

                // 例外時にもテンプレートを削除
                if (createdTemplateKey != null) {
                    try {
                        client.deleteMetadataTemplate(createdTemplateKey, "enterprise");
                        log("（例外処理）テンプレート削除実行: " + createdTemplateKey);
                    } catch (Exception cleanupEx) {
                        log("（例外処理）テンプレート削除失敗: " + cleanupEx.getMessage());
                    }
                }

                // The error is returned rather than thrown, so the scheduler sees a failed result
                // carrying the first exception's message.
                return JobResult.error("デモ実行中にエラーが発生しました: " + e.getMessage());
            }
        } catch (Exception e) {
            LOG.error("致命的なエラー: " + e.getMessage(), e);
            // Wraps the cause so the scheduler gets both the fixed message and the original stack
            // trace.
            throw new JobExecuteException("ジョブ実行中に予期しないエラーが発生しました", e);
        }
    }

    /**
     * ログ出力（info レベル）
     *
     * @param message ログメッセージ
     */
    private void log(String message) {
        // Forwards the message only when info level is enabled; callers still build the string
        // beforehand.
        if (LOG.isInfoEnabled()) {
            LOG.info(message);
        }
    }
}
