/*
 * Runs a scheduled job that, acting as the user named in the job parameters, takes one
 * enterprise-scoped metadata template through its full life on a Box account. It creates the
 * template, uploads a small text file, attaches an instance of the template to that file, reads it
 * back and removes it, then deletes the file and the template. Every call goes through one
 * BoxClientEx taken from BoxClientExFactory and switched with asUser before the first Box call.
 * The template key and the uploaded file's ID are the state the steps share, and the metadata
 * steps need both to exist. Any failure after setup lands in one catch block that deletes whatever
 * was created so far and returns an error result instead of throwing.
 */
package org.example.box.ex.v4.sample;

import com.box.sdk.BoxFile;
import com.box.sdk.Metadata;
import com.box.sdk.MetadataTemplate;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.intra_mart.foundation.context.Contexts;
import jp.co.intra_mart.foundation.job_scheduler.Job;
import jp.co.intra_mart.foundation.job_scheduler.JobResult;
import jp.co.intra_mart.foundation.job_scheduler.JobSchedulerContext;
import jp.co.intra_mart.foundation.job_scheduler.exception.JobExecuteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.client.BoxClientExFactory;

/**
 * Box カスタムメタデータテンプレート拡張操作のサンプルジョブ
 *
 * このジョブは、カスタムメタデータテンプレートの一連の操作を実行します:
 * - テンプレート作成
 * - ファイルアップロード
 * - カスタムメタデータ設定・取得・削除
 * - リソースのクリーンアップ
 *
 * 必須パラメータ:
 *   - userId: 操作を実行するユーザーID
 *
 * オプションパラメータ:
 *   - uploadFolderId: ファイルアップロード先フォルダID（デフォルト: "0" = ルートフォルダ）
 *
 * 注意：
 * - BoxClientExFactory から BoxClientEx を取得
 * - asUser()でユーザーを切り替えて操作を実行
 * - メタデータは enterprise スコープで設定
 */
public class MetadataTemplateExtendedOperationSampleJob implements Job {

    /**
     * One logger for the class; every message the job writes goes through the log helper below at
     * info level.
     */
    private static final Log LOG = LogFactory.getLog(MetadataTemplateExtendedOperationSampleJob.class);

    /**
     * Returns a success result only if all six steps finish. A null userId or any error inside the
     * steps yields an error result. A failure during setup, such as the context lookup, client
     * creation or the user switch, is rethrown as JobExecuteException.
     */
    @Override
    public JobResult execute() throws JobExecuteException {
        try {
            // The job parameters read below come from the scheduler context looked up here.
            JobSchedulerContext context = Contexts.get(JobSchedulerContext.class);

            log("==========================================================");
            log("\u30e1\u30bf\u30c7\u30fc\u30bf\u30c6\u30f3\u30d7\u30ec\u30fc\u30c8\u62e1\u5f35\u64cd\u4f5c\u30b5\u30f3\u30d7\u30eb");
            log("==========================================================");

            // パラメータ取得
            String userId = context.getParameter("userId");
            String uploadFolderId = context.getParameter("uploadFolderId");

            // 必須パラメータチェック
            if (userId == null) {
                // Only a null userId stops the job here, and it does so with an error result
                // rather than an exception.
                return JobResult.error("\u30d1\u30e9\u30e1\u30fc\u30bf\u304c\u4e0d\u8db3\u3057\u3066\u3044\u307e\u3059\u3002userId \u3092\u6307\u5b9a\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
            }

            // オプションパラメータのデフォルト値
            if (uploadFolderId == null || uploadFolderId.isEmpty()) {
                // An absent or empty folder ID falls back to "0", which the job treats as the root
                // folder, so the upload in step 2 always has a target.
                uploadFolderId = "0";
                log("uploadFolderId \u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u306a\u3044\u305f\u3081\u3001\u30eb\u30fc\u30c8\u30d5\u30a9\u30eb\u30c0(0)\u3092\u4f7f\u7528");
            }

            // BoxClientEx を取得
            BoxClientEx boxClientEx = BoxClientExFactory.getInstance().getClientEx();
            // The switch has to happen before any Box call below, because every later call goes
            // through this same client instance.
            boxClientEx.asUser(userId); // ユーザーコンテキストに切り替え
            log("\u2705 BoxClientEx \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u4f5c\u6210\u6210\u529f\uff08\u30e6\u30fc\u30b6\u30fc: " + userId + "\uff09");

            // Stays null until the upload returns, so the catch block only tries to delete a file
            // that was really created.
            String uploadedFileId = null;
            // The same key names the template on creation and selects it in every metadata call
            // and in both template deletions; the enterprise scope passed alongside it is the same
            // in every one of those calls.
            String templateKey = "contract_info";
            // Set once the template exists, so the catch block knows to delete it.
            boolean templateCreated = false;

            // If createMetadataTemplate itself throws, templateCreated is still false, so the
            // catch block leaves alone any template that already exists under this key.
            try {
                // ==========================================================
                // 1. カスタムテンプレート作成
                // ==========================================================
                log("");
                log("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
                log("\u30b9\u30c6\u30c3\u30d71: \u30ab\u30b9\u30bf\u30e0\u30e1\u30bf\u30c7\u30fc\u30bf\u30c6\u30f3\u30d7\u30ec\u30fc\u30c8\u4f5c\u6210\uff08\u7ba1\u7406\u8005\uff09");
                log("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");

                // Each field key added here comes back in step 3 as a path with a leading slash,
                // for example contract_number as /contract_number, so renaming a key means
                // changing both places.
                List<MetadataTemplate.Field> fields = new ArrayList<MetadataTemplate.Field>();

                // テキストフィールド
                MetadataTemplate.Field field1 = new MetadataTemplate.Field();
                field1.setType("string");
                field1.setKey("contract_number");
                field1.setDisplayName("\u5951\u7d04\u756a\u53f7");
                fields.add(field1);

                // 日付フィールド
                MetadataTemplate.Field field2 = new MetadataTemplate.Field();
                field2.setType("date");
                field2.setKey("contract_date");
                field2.setDisplayName("\u5951\u7d04\u65e5");
                fields.add(field2);

                // 数値フィールド
                MetadataTemplate.Field field3 = new MetadataTemplate.Field();
                // float is the numeric field type, which is why step 3 passes a double and reads
                // the value back with getDouble.
                field3.setType("float");
                field3.setKey("contract_amount");
                field3.setDisplayName("\u5951\u7d04\u91d1\u984d");
                fields.add(field3);

                // 列挙型フィールド
                MetadataTemplate.Field field4 = new MetadataTemplate.Field();
                field4.setType("enum");
                field4.setKey("contract_status");
                field4.setDisplayName("\u5951\u7d04\u30b9\u30c6\u30fc\u30bf\u30b9");
                List<String> options = new ArrayList<String>();
                options.add("\u4f5c\u6210\u4e2d");
                options.add("\u627f\u8a8d\u5f85\u3061");
                options.add("\u627f\u8a8d\u6e08\u307f");
                options.add("\u7de0\u7d50\u6e08\u307f");
                // The enum field accepts only these options; the status value set in step 3 is the
                // same string as the first option added here.
                field4.setOptions(options);
                fields.add(field4);

                String templateDisplayName = "\u5951\u7d04\u66f8\u60c5\u5831";
                log("\u30c6\u30f3\u30d7\u30ec\u30fc\u30c8\u30ad\u30fc: " + templateKey);
                log("\u8868\u793a\u540d: " + templateDisplayName);
                log("\u30d5\u30a3\u30fc\u30eb\u30c9\u6570: " + fields.size());

                // The last argument is passed as false; the returned template supplies the ID, key
                // and scope logged below.
                MetadataTemplate template = boxClientEx.createMetadataTemplate(
                        templateKey,
                        templateDisplayName,
                        fields,
                        false
                );

                // Set right after creation succeeds and before anything else can fail, so every
                // later error leads to template cleanup.
                templateCreated = true;
                log("\u2705 \u30c6\u30f3\u30d7\u30ec\u30fc\u30c8\u4f5c\u6210\u6210\u529f\uff01");
                log("   - ID: " + template.getID());
                log("   - Key: " + template.getTemplateKey());
                log("   - Scope: " + template.getScope());

                // ==========================================================
                // 2. ファイルアップロード
                // ==========================================================
                log("");
                log("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
                log("\u30b9\u30c6\u30c3\u30d72-1: \u30d5\u30a1\u30a4\u30eb\u30a2\u30c3\u30d7\u30ed\u30fc\u30c9\uff08\u30e6\u30fc\u30b6\u30fc\uff09");
                log("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");

                String fileName = "\u5951\u7d04\u66f8_\u30b5\u30f3\u30d7\u30eb_C-2024-999.txt";
                String fileContent =
                        "\u3053\u308c\u306f\u5951\u7d04\u66f8\u306e\u30b5\u30f3\u30d7\u30eb\u30d5\u30a1\u30a4\u30eb\u3067\u3059\u3002\n" +
                        "\u5951\u7d04\u756a\u53f7: C-2024-999\n" +
                        "\u5951\u7d04\u65e5: 2024\u5e7411\u670827\u65e5\n" +
                        "\u5951\u7d04\u91d1\u984d: 1,000,000\u5186\n" +
                        "\u30b9\u30c6\u30fc\u30bf\u30b9: \u4f5c\u6210\u4e2d";

                // The content is encoded as UTF-8 bytes and wrapped in an in-memory stream, and
                // try-with-resources closes it once the upload returns or throws. getBytes with a
                // charset name can throw the checked UnsupportedEncodingException, which the catch
                // block below also handles.
                try (InputStream inputStream =
                        new ByteArrayInputStream(fileContent.getBytes("UTF-8"))) {

                    BoxFile.Info uploadedFileInfo = boxClientEx.uploadFileExById(
                            uploadFolderId,
                            fileName,
                            inputStream,
                            false
                    );

                    // From here on the file exists, so assigning its ID is what turns on file
                    // cleanup in both the normal path and the error path.
                    uploadedFileId = uploadedFileInfo.getID();
                    log("\u2705 \u30d5\u30a1\u30a4\u30eb\u30a2\u30c3\u30d7\u30ed\u30fc\u30c9\u6210\u529f\uff01");
                    log("   - \u30d5\u30a1\u30a4\u30ebID: " + uploadedFileId);
                    log("   - \u30d5\u30a1\u30a4\u30eb\u540d: " + uploadedFileInfo.getName());
                }

                // ==========================================================
                // 3. カスタムメタデータ設定
                // ==========================================================
                log("");
                log("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
                log("\u30b9\u30c6\u30c3\u30d72-2: \u30ab\u30b9\u30bf\u30e0\u30e1\u30bf\u30c7\u30fc\u30bf\u8a2d\u5b9a\uff08\u30e6\u30fc\u30b6\u30fc\uff09");
                log("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");

                // Values are keyed by path, one for each template field. The date goes in as a
                // full timestamp string with a Z (UTC) offset, and the amount goes in as a double,
                // to match the date and float field types.
                Metadata metadata = new Metadata();
                metadata.add("/contract_number", "C-2024-999");
                metadata.add("/contract_date", "2024-11-27T00:00:00Z");
                metadata.add("/contract_amount", 1000000.0);
                metadata.add("/contract_status", "\u4f5c\u6210\u4e2d");

                // Attaches the values to the uploaded file as an instance of the template. This
                // needs both the template from step 1 and the file from step 2, and the log lines
                // below read from the returned object, not from the one built above.
                Metadata updatedMetadata = boxClientEx.setMetadataExById(
                        uploadedFileId,
                        templateKey,
                        "enterprise",
                        metadata
                );

                log("\u2705 \u30ab\u30b9\u30bf\u30e0\u30e1\u30bf\u30c7\u30fc\u30bf\u8a2d\u5b9a\u6210\u529f\uff01");
                log("   - \u30c6\u30f3\u30d7\u30ec\u30fc\u30c8\u30ad\u30fc: " + templateKey);
                log("   - \u30b9\u30b3\u30fc\u30d7: enterprise");
                log("   - \u5951\u7d04\u756a\u53f7: " + updatedMetadata.getString("/contract_number"));
                log("   - \u5951\u7d04\u65e5: " + updatedMetadata.getString("/contract_date"));
                log("   - \u5951\u7d04\u91d1\u984d: " + updatedMetadata.getDouble("/contract_amount"));
                log("   - \u30b9\u30c6\u30fc\u30bf\u30b9: " + updatedMetadata.getString("/contract_status"));

                // ==========================================================
                // 4. カスタムメタデータ取得
                // ==========================================================
                log("");
                log("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
                log("\u30b9\u30c6\u30c3\u30d72-3: \u30ab\u30b9\u30bf\u30e0\u30e1\u30bf\u30c7\u30fc\u30bf\u53d6\u5f97\uff08\u30e6\u30fc\u30b6\u30fc\uff09");
                log("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");

                // Reads the instance again in a separate call, so the logged values show what the
                // server stored rather than the object built in step 3.
                Metadata retrievedMetadata = boxClientEx.getMetadataExById(
                        uploadedFileId,
                        templateKey,
                        "enterprise"
                );

                log("\u2705 \u30ab\u30b9\u30bf\u30e0\u30e1\u30bf\u30c7\u30fc\u30bf\u53d6\u5f97\u6210\u529f\uff01");
                log("   - \u5951\u7d04\u756a\u53f7: " + retrievedMetadata.getString("/contract_number"));
                log("   - \u5951\u7d04\u65e5: " + retrievedMetadata.getString("/contract_date"));
                log("   - \u5951\u7d04\u91d1\u984d: " + retrievedMetadata.getDouble("/contract_amount"));
                log("   - \u30b9\u30c6\u30fc\u30bf\u30b9: " + retrievedMetadata.getString("/contract_status"));

                // ==========================================================
                // 5. カスタムメタデータ削除
                // ==========================================================
                log("");
                log("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
                log("\u30b9\u30c6\u30c3\u30d72-4: \u30ab\u30b9\u30bf\u30e0\u30e1\u30bf\u30c7\u30fc\u30bf\u524a\u9664\uff08\u30e6\u30fc\u30b6\u30fc\uff09");
                log("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");

                // Removes only the metadata instance from the file; the file and the template stay
                // until step 6.
                boxClientEx.deleteMetadataExById(uploadedFileId, templateKey, "enterprise");
                log("\u2705 \u30ab\u30b9\u30bf\u30e0\u30e1\u30bf\u30c7\u30fc\u30bf\u524a\u9664\u6210\u529f\uff01");

                // ==========================================================
                // 6. クリーンアップ
                // ==========================================================
                log("");
                log("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
                log("\u30b9\u30c6\u30c3\u30d73: \u30af\u30ea\u30fc\u30f3\u30a2\u30c3\u30d7");
                log("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");

                // ファイル削除
                if (uploadedFileId != null) {
                    // The file is deleted before the template, which is the same order the catch
                    // block uses.
                    boxClientEx.deleteFileExById(uploadedFileId);
                    log("\u2705 \u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f\uff08ID: " + uploadedFileId + "\uff09");
                }

                // テンプレート削除
                boxClientEx.deleteMetadataTemplate(templateKey, "enterprise");
                log("\u2705 \u30c6\u30f3\u30d7\u30ec\u30fc\u30c8\u524a\u9664\u6210\u529f\uff08Key: " + templateKey + "\uff09");

                // Reached only when every call above returned without throwing.
                return JobResult.success("\u30ab\u30b9\u30bf\u30e0\u30c6\u30f3\u30d7\u30ec\u30fc\u30c8\u30c7\u30e2\u304c\u6b63\u5e38\u306b\u5b8c\u4e86\u3057\u307e\u3057\u305f\u3002");

            } catch (Exception e) {
                // Catches every failure from steps 1 to 6. The cleanup below is best effort, and
                // its own errors are only logged.
                log("\u274c \u30a8\u30e9\u30fc\u767a\u751f: " + e.getMessage());
                e.printStackTrace();

                // 例外発生時もアップロード済みファイルを削除
                if (uploadedFileId != null) {
                    // Each cleanup call sits in its own try block, so a failed file deletion still
                    // lets the template deletion run.
                    try {
                        boxClientEx.deleteFileExById(uploadedFileId);
                        log("\uff08\u4f8b\u5916\u51e6\u7406\uff09\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5b9f\u884c: " + uploadedFileId);
                    } catch (Exception cleanupEx) {
                        log("\uff08\u4f8b\u5916\u51e6\u7406\uff09\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557: " + cleanupEx.getMessage());
                    }
                }

                // 例外発生時も作成済みテンプレートを削除
                if (templateCreated) {
                    try {
                        boxClientEx.deleteMetadataTemplate(templateKey, "enterprise");
                        log("\uff08\u4f8b\u5916\u51e6\u7406\uff09\u30c6\u30f3\u30d7\u30ec\u30fc\u30c8\u524a\u9664\u5b9f\u884c: " + templateKey);
                    } catch (Exception cleanupEx) {
                        log("\uff08\u4f8b\u5916\u51e6\u7406\uff09\u30c6\u30f3\u30d7\u30ec\u30fc\u30c8\u524a\u9664\u5931\u6557: " + cleanupEx.getMessage());
                    }
                }

                // Failure is reported through the result rather than by throwing, so errors from
                // the steps never reach the outer catch.
                return JobResult.error("\u30c7\u30e2\u5b9f\u884c\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f: " + e.getMessage());
            }

        } catch (Exception e) {
            // Reached for failures outside the inner try, such as the context lookup, client
            // creation or asUser. These are wrapped in JobExecuteException with the original
            // exception kept as the cause.
            log("\u274c \u81f4\u547d\u7684\u306a\u30a8\u30e9\u30fc: " + e.getMessage());
            e.printStackTrace();
            throw new JobExecuteException("\u30b8\u30e7\u30d6\u5b9f\u884c\u4e2d\u306b\u4e88\u671f\u3057\u306a\u3044\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f", e);
        }
    }

    /**
     * ログ出力ヘルパーメソッド
     * @param message ログメッセージ
     */
    private void log(String message) {
        // The check only skips the info call; the caller has already built the message string by
        // the time this runs.
        if (LOG.isInfoEnabled()) {
            LOG.info(message);
        }
    }
}
