/*
 * intra-mart Accel Platform の代替（スタンドイン）のホスト起動部。ロジックフロー要素とジョブを
 * ホストと同じ手順で 1 つずつ実行する。
 */
package org.example.stub.host;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import jp.co.intra_mart.foundation.context.Contexts;
import jp.co.intra_mart.foundation.job_scheduler.Job;
import jp.co.intra_mart.foundation.job_scheduler.JobResult;
import jp.co.intra_mart.foundation.job_scheduler.JobSchedulerContext;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.data.basic.Binary;
import jp.co.intra_mart.foundation.logic.data.basic.ByteArrayBinary;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.system.logic.factory.ElementScanPackageFactory;

/**
 * ホストの起動部。
 *
 * <pre>
 * element &lt;要素ID&gt; [--out=ファイル] 名前=値 ...   ロジックフロー要素を実行し、結果 Bean を出力
 * job &lt;Job クラス名&gt; 名前=値 ...                 ジョブを実行し、JobResult を出力
 * </pre>
 */
public final class HostRunner {

    private static final String OUT_OPTION = "--out=";

    /** フローを実行するユーザ（Box ユーザID）を指定するシステムプロパティ。無ければユーザ指定なし */
    public static final String FLOW_USER_PROPERTY = "im.userId";

    /** 要素 ID ごとのロジックフロー要素。ホストと同じく、登録されたパッケージを最初の 1 回だけ探す */
    private static Map<String, Class<?>> elements;

    private HostRunner() {
    }

    public static void main(String[] args) {
        try {
            run(args);
        } catch (Throwable e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                System.err.println((t == e ? "error: " : "caused by: ") + t);
            }
            System.exit(1);
        }
    }

    /**
     * main と同じ引数で要素またはジョブを実行し、その結果を出力して返します。
     *
     * @param args main の引数
     * @return 要素の結果 Bean、またはジョブの JobResult
     * @throws Exception 要素・ジョブが投げた例外、または引数の誤り
     */
    public static Object run(String... args) throws Exception {
        if (args.length < 2) {
            throw new IllegalArgumentException("usage: element <elementId> [--out=FILE] name=value ... | job <JobClass> name=value ...");
        }
        Map<String, String> values = new LinkedHashMap<>();
        String out = null;
        for (int i = 2; i < args.length; i++) {
            if (args[i].startsWith(OUT_OPTION)) {
                out = args[i].substring(OUT_OPTION.length());
                continue;
            }
            int eq = args[i].indexOf('=');
            if (eq < 1) {
                throw new IllegalArgumentException("name=value ではありません: " + args[i]);
            }
            values.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        switch (args[0]) {
            case "element":
                return runElement(args[1], values, out);
            case "job":
                return runJob(args[1], values);
            default:
                throw new IllegalArgumentException("element か job を指定してください: " + args[0]);
        }
    }

    private static Object runElement(String elementId, Map<String, String> values, String out) throws Exception {
        Class<?> elementClass = findElement(elementId);
        Object element = elementClass.getConstructor(ElementContext.class)
                .newInstance(new ElementContext(System.getProperty(FLOW_USER_PROPERTY)));
        Method execute = null;
        for (Method m : elementClass.getMethods()) {
            if (m.getName().equals("execute") && m.getParameterCount() == 1 && !m.isBridge()) {
                execute = m;
            }
        }
        if (execute == null) {
            throw new IllegalStateException(elementClass.getName() + " に execute がありません。");
        }
        Object parameter = execute.getParameterTypes()[0].getConstructor().newInstance();
        for (PropertyDescriptor p : properties(parameter.getClass())) {
            Method setter = p.getWriteMethod();
            if (setter == null) {
                continue;
            }
            String value = values.remove(p.getName());
            if (value != null) {
                setter.invoke(parameter, convert(value, setter.getParameterTypes()[0], p.getName()));
            } else if (setter.isAnnotationPresent(Required.class)) {
                throw new IllegalArgumentException(elementId + ": 必須パラメータ " + p.getName() + " がありません。");
            }
        }
        if (!values.isEmpty()) {
            throw new IllegalArgumentException(elementId + ": 不明なパラメータ " + values.keySet());
        }
        Object result;
        try {
            result = execute.invoke(element, parameter);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
        print("", result, out);
        return result;
    }

    private static Object runJob(String className, Map<String, String> values) throws Exception {
        Job job = (Job) Class.forName(className).getConstructor().newInstance();
        Contexts.set(JobSchedulerContext.class, new JobSchedulerContext(values));
        JobResult result = job.execute();
        System.out.println("status = " + result.getStatus());
        System.out.println("message = " + result.getMessage());
        return result;
    }

    private static synchronized Class<?> findElement(String elementId) {
        if (elements == null) {
            elements = new HashMap<>();
            try (ScanResult scan = new ClassGraph().enableClassInfo().enableAnnotationInfo()
                    .acceptPackages(packages().toArray(new String[0])).scan()) {
                for (ClassInfo info : scan.getClassesWithAnnotation(LogicFlowElement.class.getName())) {
                    Class<?> type = info.loadClass();
                    elements.putIfAbsent(type.getAnnotation(LogicFlowElement.class).id(), type);
                }
            }
        }
        Class<?> type = elements.get(elementId);
        if (type == null) {
            throw new IllegalArgumentException("要素ID " + elementId + " のロジックフロー要素が見つかりません（探したパッケージ: " + packages() + "）。");
        }
        return type;
    }

    private static List<String> packages() {
        List<String> packages = new ArrayList<>();
        for (ElementScanPackageFactory factory : ServiceLoader.load(ElementScanPackageFactory.class)) {
            packages.addAll(factory.getTargetPackages());
        }
        return packages;
    }

    private static Object convert(String value, Class<?> type, String name) throws IOException {
        if (type == String.class) {
            return value;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        } else if (type == Date.class) {
            return parseDate(value);
        } else if (type == String[].class) {
            return value.isEmpty() ? new String[0] : value.split(",");
        } else if (type == Binary.class) {
            return new ByteArrayBinary(Files.readAllBytes(Paths.get(value)));
        }
        throw new IllegalArgumentException(name + ": この型の値は渡せません: " + type.getName());
    }

    private static Date parseDate(String value) {
        if (value.length() == 10) {
            return Date.from(LocalDate.parse(value).atStartOfDay(ZoneId.systemDefault()).toInstant());
        } else if (value.endsWith("Z") || value.matches(".*[+-]\\d\\d:\\d\\d$")) {
            return Date.from(OffsetDateTime.parse(value).toInstant());
        }
        return Date.from(LocalDateTime.parse(value).atZone(ZoneId.systemDefault()).toInstant());
    }

    private static void print(String name, Object value, String out) throws Exception {
        if (value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Date) {
            System.out.println(name + " = " + value);
        } else if (value instanceof Binary) {
            try (InputStream in = ((Binary) value).getInputStream()) {
                byte[] bytes = in.readAllBytes();
                if (out != null) {
                    Path file = Paths.get(out);
                    Files.write(file, bytes);
                    System.out.println(name + " = " + bytes.length + " bytes written to " + file);
                } else {
                    System.out.println(name + " = " + bytes.length + " bytes");
                }
            }
        } else if (value.getClass().isArray()) {
            System.out.println(name + ".length = " + Array.getLength(value));
            for (int i = 0; i < Array.getLength(value); i++) {
                print(name + "[" + i + "]", Array.get(value, i), out);
            }
        } else {
            for (PropertyDescriptor p : properties(value.getClass())) {
                if (p.getReadMethod() != null && !p.getName().equals("class")) {
                    print(name.isEmpty() ? p.getName() : name + "." + p.getName(), p.getReadMethod().invoke(value), out);
                }
            }
        }
    }

    private static PropertyDescriptor[] properties(Class<?> type) throws IntrospectionException {
        BeanInfo info = Introspector.getBeanInfo(type);
        return info.getPropertyDescriptors();
    }

    private static Exception rethrow(InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return (Exception) cause;
    }
}
