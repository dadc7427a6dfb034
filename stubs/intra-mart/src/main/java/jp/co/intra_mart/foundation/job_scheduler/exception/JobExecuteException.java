/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.foundation.job_scheduler.exception;

/**
 * ジョブの実行に失敗した場合の例外。
 */
public class JobExecuteException extends Exception {

    private static final long serialVersionUID = 1L;

    public JobExecuteException(String message, Throwable cause) {
        super(message, cause);
    }
}
