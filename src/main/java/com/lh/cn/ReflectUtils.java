/*
 * Invokes instance methods, static methods and public constructors by name through reflection.
 * Looked-up Class and Method objects are cached in one static map keyed by class name or by a
 * method-signature string. Entries are WeakReferences, so a collected entry is looked up again and
 * stored afresh. Every method catches exceptions, prints the stack trace and returns null, so a
 * null result can mean failure or a method that returned null or void.
 */
package com.lh.cn;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils{

    /**
     * Holds Class entries keyed by class name and Method entries keyed by getMethodSignature
     * output. The two kinds cannot collide, because signature keys always contain "(" and class
     * names never do.
     */
    private static Map<String, WeakReference<Object>> weakReferences = new HashMap<>();

    /**
     * 调用反射方法：必须是包可见（不能是private修饰）
     * @param instance 调用对象
     * @param methodName 方法名称
     * @param paramsType 参数类型
     * @param params 参数
     */
    public static Object callReflectMethod(Object instance,String methodName, Class[] paramsType, Object... params){
        Object obj = null;
        if(instance != null) {
            // The key is the runtime class name. getDeclaredMethod therefore finds only methods
            // declared on that exact class, not inherited ones.
            String key = instance.getClass().getName();
            String methodSign = getMethodSignature(key,methodName,paramsType);
            WeakReference<Object> methodRefs = weakReferences.get(methodSign);
            try {
                if(methodRefs!=null){
                    Object value = methodRefs.get();
                    // The instanceof test also rejects a reference that has been cleared to null,
                    // which then falls through to a fresh lookup.
                    if(value instanceof Method) {
                        return ((Method) value).invoke(instance, params);
                    }
                }

                WeakReference<Object> clzRefs = weakReferences.get(key);
                Class cls = null;
                if(clzRefs!=null){
                    Object value = clzRefs.get();
                    if(value instanceof Class) cls = (Class) value;
                }
                if(cls == null){
                    cls = Class.forName(key);
                    weakReferences.put(key,new WeakReference<Object>(cls));
                }

                // No setAccessible call is made, so invoking a private method throws
                // IllegalAccessException, which the catch turns into a null result.
                Method method = cls.getDeclaredMethod(methodName, paramsType);
                weakReferences.put(methodSign,new WeakReference<Object>(method));
                obj = method.invoke(instance, params);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // null when instance is null or any step throws.
        return obj;
    }

    /**
     * 调用反射方法：必须是包可见（不能是private修饰）
     * @param clzPath 例如：java.lang.String
     * @param methodName 方法名称
     * @param paramsType 参数类型
     * @param params 参数
     */
    public static Object callStaticReflectMethod(String clzPath, String methodName, Class[] paramsType, Object... params){
        Object obj = null;

        // Same caching scheme as callReflectMethod, but the class comes from the given path and
        // invoke receives a null receiver.
        String key = clzPath;
        String methodSign = getMethodSignature(key,methodName,paramsType);
        WeakReference<Object> methodRefs = weakReferences.get(methodSign);
        try {
            if(methodRefs!=null){
                Object value = methodRefs.get();
                if(value instanceof Method) {
                    return ((Method) value).invoke(null, params);
                }
            }

            WeakReference<Object> clzRefs = weakReferences.get(key);
            Class cls = null;
            if(clzRefs!=null){
                Object value = clzRefs.get();
                if(value instanceof Class) cls = (Class) value;
            }
            if(cls == null){
                cls = Class.forName(key);
                weakReferences.put(key,new WeakReference<Object>(cls));
            }

            Method method = cls.getDeclaredMethod(methodName, paramsType);
            weakReferences.put(methodSign,new WeakReference<Object>(method));
            obj = method.invoke(null, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * 调用构造函数：必须是公开的（public）
     */
    public static Object constructReflectObject(String clzPath, Class[] paramsType, Object... params){
        Object obj = null;

        String key = clzPath;
        try {
            WeakReference<Object> clzRefs = weakReferences.get(key);
            Class cls = null;
            if(clzRefs!=null){
                Object value = clzRefs.get();
                if(value instanceof Class) cls = (Class) value;
            }
            if(cls == null){
                cls = Class.forName(key);
                weakReferences.put(key,new WeakReference<Object>(cls));
            }

            // getConstructor finds only public constructors. Constructors are not cached; only the
            // Class is.
            Constructor con = cls.getConstructor(paramsType);
            obj = con.newInstance(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * For ("java.lang.String", "indexOf", [String.class, int.class]) this gives
     * "java.lang.String.indexOf(java.lang.String;int;)". A null array and null elements are
     * skipped, so no parameters and [null] produce the same key.
     */
    private static String getMethodSignature(String className,String methodName,Class[] paramTypes){
        StringBuilder sb = new StringBuilder();
        sb.append(className);
        sb.append(".");
        sb.append(methodName);
        sb.append("(");
        if(paramTypes!=null){
            for(Class c: paramTypes){
                if(c!=null) {
                    sb.append(c.getName()).append(";");
                }
            }
        }
        sb.append(")");
        return sb.toString();
    }
}
