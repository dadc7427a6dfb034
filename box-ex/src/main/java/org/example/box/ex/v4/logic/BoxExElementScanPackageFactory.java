/*
 * Supplies the logic-flow element scanner with a single package name, the one this class itself
 * lives in.
 */
package org.example.box.ex.v4.logic;

import java.util.Arrays;
import java.util.List;

import jp.co.intra_mart.system.logic.factory.ElementScanPackageFactory;

/**
 * 拡張Box BoxV4タスクのロジック要素スキャン対象パッケージクラス
 */
public class BoxExElementScanPackageFactory implements ElementScanPackageFactory {

	@Override
	public List<String> getTargetPackages() {
		return Arrays.asList("org.example.box.ex.v4.logic");
	}
}
