/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.foundation.job_scheduler;

/**
 * ジョブの実行結果。
 */
public final class JobResult {

    /** 実行結果のステータス */
    public enum Status {
        SUCCESS, ERROR
    }

    private final Status status;

    private final String message;

    private JobResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public static JobResult success(String message) {
        return new JobResult(Status.SUCCESS, message);
    }

    public static JobResult error(String message) {
        return new JobResult(Status.ERROR, message);
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
