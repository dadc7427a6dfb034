/*
 * Acting as a given Box user, this job creates an enterprise metadata template with five contract
 * fields, reads it back, adds a field, lists the enterprise's templates and deletes the template
 * again, logging each step. All Box calls go through one BoxClientEx taken from the factory and
 * switched to the user with asUser before any template call. The key returned by the create call
 * is kept in a local so the inner catch can delete the template if a later step throws. A
 * BoxConfigurationException raised before the inner try is wrapped by the outer catch; anything
 * thrown during the template steps is handled by the inner catch.
 */
package org.example.box.ex.v4.sample;

import com.box.sdk.MetadataTemplate;

import java.util.ArrayList;
import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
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
 * メタデータテンプレート操作のサンプルジョブ
 *
 * BoxClientEx のメタデータテンプレート CRUD 操作をデモします。
 *
 * パラメータ:
 *   - userId: BoxユーザーID（必須）
 *   - templateDisplayName: テンプレート表示名（オプション、デフォルト: "契約書テンプレート_" + 現在時刻のミリ秒）
 *
 * 注意:
 * - このジョブは Create/Get/Update/List/Delete 操作を含む完全なデモです
 * - テスト後は自動的にテンプレートを削除します（クリーンアップ）
 */
public class MetadataTemplateOperationSampleJob implements Job {
	
	/**
	 * Shared logger used only through log(), so every step message goes out at INFO level.
	 */
	private static final Log LOG = LogFactory.getLog(MetadataTemplateOperationSampleJob.class);
	
	@Override
	public JobResult execute() throws JobExecuteException {
		try {
			// The scheduler context is the only source of the job parameters read below.
			JobSchedulerContext jobSchedulerContext = (JobSchedulerContext) Contexts.get(JobSchedulerContext.class);
			
			log("=== メタデータテンプレート操作デモジョブ開始 ===");
			
			// パラメータ取得
			String userId = jobSchedulerContext.getParameter("userId");
			String templateDisplayName = jobSchedulerContext.getParameter("templateDisplayName");
			
			// パラメータチェック
			if (userId == null) {
				// Only null is rejected here, so an empty userId passes this check; a missing one
				// ends the job with an error result rather than an exception.
				return JobResult.error("パラメータが不足しています。userId を指定してください。");
			}
			
			// デフォルト値設定
			if (templateDisplayName == null || templateDisplayName.isEmpty()) {
				// Appending the epoch milliseconds gives each run its own display name, for
				// example 1700000000000 gives 契約書テンプレート_1700000000000; the template key stays the
				// fixed contract_template.
				templateDisplayName = "契約書テンプレート_" + System.currentTimeMillis();
				log("templateDisplayName が指定されていないため、デフォルト値を使用: " + templateDisplayName);
			}
			
			// BoxClientEx初期化
			BoxClientExFactory factory = BoxClientExFactory.getInstance();
			BoxClientEx client = factory.getClientEx();
			// Must come before the template calls so that they run as this user.
			client.asUser(userId);
			log("BoxClientEx初期化完了（ユーザー: " + userId + "）");
			
			// 作成したテンプレートキーを保持（後でクリーンアップ用）
			String createdTemplateKey = null;
			
			// Everything from creation onward sits inside this try so that a failure at any step
			// can reach the cleanup in the catch below.
			try {
				// ========================================
				// Create: メタデータテンプレートを作成
				// ========================================
				log("\n--- ステップ1: メタデータテンプレートを作成 ---");
				log("テンプレート表示名: " + templateDisplayName);
				
				// The five fields are added in this order, which is the order the create call
				// receives them in.
				List<MetadataTemplate.Field> fields = new ArrayList<MetadataTemplate.Field>();
				
				// string 型フィールド
				MetadataTemplate.Field field1 = new MetadataTemplate.Field();
				field1.setType("string");
				field1.setKey("contract_number");
				field1.setDisplayName("契約番号");
				fields.add(field1);
				
				// date 型フィールド
				MetadataTemplate.Field field2 = new MetadataTemplate.Field();
				field2.setType("date");
				field2.setKey("contract_date");
				field2.setDisplayName("契約日");
				fields.add(field2);
				
				// string 型フィールド
				MetadataTemplate.Field field3 = new MetadataTemplate.Field();
				field3.setType("string");
				field3.setKey("contractor_name");
				field3.setDisplayName("契約者名");
				fields.add(field3);
				
				// enum 型フィールド
				MetadataTemplate.Field field4 = new MetadataTemplate.Field();
				field4.setType("enum");
				field4.setKey("contract_type");
				field4.setDisplayName("契約種別");
				List<String> options = new ArrayList<String>();
				options.add("売買契約");
				options.add("賃貸借契約");
				options.add("業務委託契約");
				options.add("その他");
				// For an enum field these options are the only values the field offers.
				field4.setOptions(options);
				fields.add(field4);
				
				// float 型フィールド
				MetadataTemplate.Field field5 = new MetadataTemplate.Field();
				field5.setType("float");
				field5.setKey("contract_amount");
				field5.setDisplayName("契約金額");
				fields.add(field5);
				
				log("フィールド定義:");
				log("  1. contract_number (string): 契約番号");
				log("  2. contract_date (date): 契約日");
				log("  3. contractor_name (string): 契約者名");
				log("  4. contract_type (enum): 契約種別（売買契約/賃貸借契約/業務委託契約/その他）");
				log("  5. contract_amount (float): 契約金額");
				
				// This local is only logged; the create call below passes the same literal
				// directly.
				String templateKey = "contract_template";
				log("テンプレートキー: " + templateKey);
				log("→ client.createMetadataTemplate() を呼び出します");
				
				// The last argument is the hidden flag, so the template is created visible.
				MetadataTemplate createdTemplate = client.createMetadataTemplate(
					"contract_template",  // templateKey
					templateDisplayName,  // displayName
					fields,              // fields
					false                // hidden
				);
				
				log("テンプレートを作成しました:");
				log("  テンプレートキー: " + createdTemplate.getTemplateKey());
				log("  表示名: " + createdTemplate.getDisplayName());
				log("  スコープ: " + createdTemplate.getScope());
				
				// 作成したテンプレートキーを保持
				createdTemplateKey = createdTemplate.getTemplateKey();
				
				// ========================================
				// Get: テンプレートを取得して確認
				// ========================================
				log("\n--- ステップ2: テンプレートを取得して確認 ---");
				
				// Get and delete take the key first and the scope second.
				String scope = "enterprise";
				log("→ client.getMetadataTemplate() を呼び出します");
				log("  テンプレートキー: " + createdTemplateKey);
				log("  スコープ: " + scope);
				
				MetadataTemplate retrievedTemplate = client.getMetadataTemplate(createdTemplateKey, scope);
				log("テンプレートを取得しました:");
				log("  表示名: " + retrievedTemplate.getDisplayName());
				// With the five fields defined above, this is expected to log 5.
				log("  フィールド数: " + retrievedTemplate.getFields().size());
				log("  フィールド一覧:");
				for (MetadataTemplate.Field field : retrievedTemplate.getFields()) {
					log("    - " + field.getKey() + " (" + field.getType() + "): " + field.getDisplayName());
				}
				
				// ========================================
				// Update: テンプレートを更新（フィールド追加）
				// ========================================
				log("\n--- ステップ3: テンプレートを更新（フィールド追加） ---");
				
				List<MetadataTemplate.FieldOperation> operations = new ArrayList<MetadataTemplate.FieldOperation>();
				
				// フィールド追加操作
				MetadataTemplate.FieldOperation addFieldOp = new MetadataTemplate.FieldOperation();
				// An addField operation carries the new field definition as its data.
				addFieldOp.setOp(MetadataTemplate.Operation.addField);
				
				MetadataTemplate.Field newField = new MetadataTemplate.Field();
				newField.setType("string");
				newField.setKey("department");
				newField.setDisplayName("部署");
				addFieldOp.setData(newField);
				operations.add(addFieldOp);
				
				log("追加するフィールド:");
				log("  - department (string): 部署");
				log("→ client.updateMetadataTemplate() を呼び出します");
				
				// Unlike get and delete, this call takes the scope first and the key second.
				MetadataTemplate updatedTemplate = client.updateMetadataTemplate(
					"enterprise",
					createdTemplateKey,
					operations
				);
				
				log("テンプレートを更新しました:");
				// The count is whatever the server returns; the text assumes it went from 5 to 6.
				log("  フィールド数: " + updatedTemplate.getFields().size() + " （1つ追加されました）");
				
				// ========================================
				// List: エンタープライズ配下のテンプレート一覧を取得
				// ========================================
				log("\n--- ステップ4: エンタープライズ配下のテンプレート一覧を取得 ---");
				log("→ client.getEnterpriseMetadataTemplates() を呼び出します");
				
				Iterable<MetadataTemplate> allTemplates = client.getEnterpriseMetadataTemplates();
				int count = 0;
				
				log("エンタープライズ配下のテンプレート:");
				for (MetadataTemplate mt : allTemplates) {
					count++;
					// Marks the template created in this run so it can be told apart from other
					// templates in the listing.
					String marker = mt.getTemplateKey().equals(createdTemplateKey) ? " ← 今回作成" : "";
					log("  " + count + ". " + mt.getDisplayName() + " (" + mt.getTemplateKey() + ")" + marker);
				}
				
				// ========================================
				// Delete: テンプレートを削除（クリーンアップ）
				// ========================================
				log("\n--- ステップ5: テンプレートを削除（クリーンアップ） ---");
				log("→ client.deleteMetadataTemplate() を呼び出します");
				log("  テンプレートキー: " + createdTemplateKey);
				
				// The key is not cleared after this delete; the check below catches its own
				// exceptions, so the outer catch is not reached with an already deleted template.
				client.deleteMetadataTemplate(createdTemplateKey, "enterprise");
				log("テンプレートを削除しました: " + createdTemplateKey);
				
				// 削除後の確認
				try {
					// Any exception from this lookup is read as proof of deletion; a non-null
					// result logs a warning, and a null result logs nothing.
					MetadataTemplate shouldNotExist = client.getMetadataTemplate(createdTemplateKey, "enterprise");
					if (shouldNotExist != null) {
						log("削除後の状態: テンプレートが残存しています（警告）");
					}
				} catch (Exception e) {
					log("削除後の状態: テンプレートが存在しません（正常に削除されました）");
				}
				
				log("\n=== デモジョブ完了：メタデータテンプレート操作全機能を実証（Create/Get/Update/List/Delete） ===");
				
				return JobResult.success("メタデータテンプレート操作デモが正常に完了しました。" +
					"テンプレート: " + templateDisplayName);
				
			} catch (Exception e) {
				// エラー時でも作成したテンプレートをクリーンアップ
				log("メタデータテンプレート操作エラー: " + e.getMessage());
				// The stack trace goes to standard error in addition to the log line above.
				e.printStackTrace();
				
				// A null key means the failure came at or before creation, so there is nothing to
				// delete.
				if (createdTemplateKey != null) {
					try {
						log("\n--- エラー発生時のクリーンアップ処理 ---");
						client.deleteMetadataTemplate(createdTemplateKey, "enterprise");
						log("テンプレートを削除しました（クリーンアップ）: " + createdTemplateKey);
					} catch (Exception cleanupError) {
						// A cleanup failure is only logged, so the exception wrapped below is
						// still the original one.
						log("クリーンアップに失敗: " + cleanupError.getMessage());
					}
				}
				
				// The display name is added to the message so the failing run can be identified.
				throw new JobExecuteException(
					"メタデータテンプレート操作に失敗しました。テンプレート: " + templateDisplayName + " - " + e.getMessage(),
					e
				);
			}
			
		} catch (BoxConfigurationException e) {
			log("Box 設定エラー: " + e.getMessage());
			e.printStackTrace();
			throw new JobExecuteException("Box 設定エラーが発生しました。", e);
		}
	}
	
	/**
	 * ログ出力
	 */
	private void log(String message) {
		// The level check skips the info call when INFO is disabled.
		if (LOG.isInfoEnabled()) {
			LOG.info(message);
		}
	}
}
