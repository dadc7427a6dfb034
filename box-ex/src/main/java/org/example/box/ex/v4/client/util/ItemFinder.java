/*
 * Finds a file by exact, case-sensitive name among a folder's items and returns a new handle built
 * on the stored connection, or null.
 */
package org.example.box.ex.v4.client.util;

import com.box.sdk.BoxAPIConnection;
import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxFile;
import com.box.sdk.BoxFolder;
import com.box.sdk.BoxItem;

/**
 * アイテム検索ユーティリティクラス
 */
public class ItemFinder {

	private final BoxAPIConnection api;

	/**
	 * コンストラクタ
	 *
	 * @param api BoxAPIConnection
	 */
	public ItemFinder(BoxAPIConnection api) {
		this.api = api;
	}

	/**
	 * 指定フォルダ内でファイル名からファイルを検索
	 *
	 * @param folder 検索対象フォルダ
	 * @param fileName 検索するファイル名
	 * @return BoxFile 見つかったファイル、見つからない場合はnull
	 */
	public BoxFile findFile(BoxFolder folder, String fileName) {
		try {
			// The first file whose name matches wins; subfolders with the same name fail the
			// instanceof check and are skipped.
			for (BoxItem.Info itemInfo : folder) {
				if (itemInfo instanceof BoxFile.Info && fileName.equals(itemInfo.getName())) {
					return new BoxFile(api, itemInfo.getID());
				}
			}
			return null;
		} catch (BoxAPIException e) {
			// Only a 404 maps to null, like an empty result; any other Box API error propagates.
			if (e.getResponseCode() == 404) {
				return null;
			}
			throw e;
		}
	}

	/**
	 * APIコネクションを取得
	 *
	 * @return BoxAPIConnection
	 */
	public BoxAPIConnection getAPI() {
		return api;
	}
}
