/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.foundation.logic.data.basic;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * バイト配列を保持するバイナリデータ。
 */
public class ByteArrayBinary implements Binary {

    private final byte[] bytes;

    public ByteArrayBinary(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }
}
