/*
 * Static reflection helpers for calling methods, reading and writing fields, and finding getters
 * by name. Method and field lookups start at the runtime class and walk up through its
 * superclasses, stopping before Object. They use getDeclared* so that private members are found,
 * and the nearest declaration wins. Calls that touch a member switch accessibility on for the
 * operation and set it back to its earlier flag when the operation completes normally.
 */
package tieba.baidu.com.tiebasharesdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import tieba.baidu.com.tiebasharesdk.helper.StringUtils;

/**
 * Android 反射框架
 */
public class ReflectUtils {

    /**
     * 防止被实例化
     */
    private ReflectUtils() {
        super();
    }


    /**
     * 调用对象上的方法，沿父类向上查找声明
     */
    public static Object invokeMethod(Object target, String methodName, Object... parameters) throws NoSuchMethodException {
        // Returns null for a null target or a blank name, which looks the same as a call that
        // returns null. A null entry in parameters is not checked and throws NullPointerException
        // from getClass() below.
        if (target == null || StringUtils.isEmpty(methodName))
            return null;// 异常的情况，直接返回

        /* 需要提取参数的类型 */
        Class<?>[] types = new Class<?>[parameters.length];

        // 拆分出参数的类型
        for (int parameterIdx = 0; parameterIdx < parameters.length; parameterIdx++)
            types[parameterIdx] = parameters[parameterIdx].getClass();

        /* 从当前类到父类查找 */
        Class<?> curClass = target.getClass();
        // Kept for the error message, which joins the class and method names without a separator,
        // so class Panel and method reset give Panelreset.
        Class<?> srcClass = curClass;// 原始类型
        Method method = null;// 找到的方法
        while (curClass != Object.class) {
            try {
                // getDeclaredMethod needs the exact parameter classes, so an Integer argument will
                // not match a method declared with int or Number.
                method = curClass.getDeclaredMethod(methodName, types);
                break;
            } catch (NoSuchMethodException e) {
                curClass = curClass.getSuperclass();// 使用父类型来查询
            }
        }

        /* 保证找到才能调用 */
        if (method == null)// 找不到方法
            throw new NoSuchMethodException("No Such Method:" + srcClass.getSimpleName() + methodName);

        /* 调用方法 */
        boolean wasAccessible = method.isAccessible();// 可访问标志
        method.setAccessible(true);

        // 获得调用的结果
        Object result = null;
        try {
            result = method.invoke(target, parameters);
        } catch (Exception e) {
            // Any failure inside the call ends as a null result, including an exception thrown by
            // the target method.
            result = null;
        }

        method.setAccessible(wasAccessible);// 复位可访问标志

        return result;// 返回结果
    }


    /**
     * 返回属性的值
     */
    public static Object getFieldValue(Object object, Field field) {
        // A null object or field gives null, and an exception during the read is swallowed and
        // also gives null.
        if (object == null || field == null)
            return null;// 异常的情况，直接返回

        // 实际解析的结果对象
        Object result = null;
        boolean wasAccessible = field.isAccessible();
        try {
            field.setAccessible(true);
            result = field.get(object);
            field.setAccessible(wasAccessible);
        } catch (Throwable e) {
            // 抛异常直接返回null
        }

        // 返回最终的解析结果
        return result;
    }


    /**
     * 将字段名称转换成isXxx方法名
     */
    private static String toBooleanGetterName(String name) {
        // For active this gives isActive. An empty name throws from substring, so callers must
        // pass a non-empty name.
        return "is" + name.substring(0, 1).toUpperCase() + name.substring(1);
    }


    /**
     * 沿父类向上查找第一个类型可赋值给hint的域对象
     *
     * @param hint 被查找的属性的类，它只考虑基类为该类或者就是该类的属性对象们
     */
    public static Field findFieldByType(Class<?> objectClass, Class<?> hint) {
        if (objectClass == null)
            return null;// 异常的情况，直接返回

        // 向上递归查找基类，一直到基类为Object
        Class<?> stepClass = objectClass;
        while (stepClass != Object.class) {
            try {// 从类中拿取所有的域对象列表
                Field[] fields = stepClass.getDeclaredFields();
                for (Field objField : fields) {
                    // Matches a field whose type is hint or a subtype of it, returning the first
                    // one found in the nearest class. hint itself is not null-checked.
                    if (hint.isAssignableFrom(objField.getType()))
                        return objField;// 返回查找的域对象
                }
            } catch (Throwable e) {
                // 直接进行对象继承关系向上递归
            }

            stepClass = stepClass.getSuperclass();
        }

        // 最终找不到为空
        return null;
    }


    /**
     * 根据名字返回对应的域类型描述对象
     *
     * @param name 域的名字，不包括类型
     * @return 域对象信息
     * @throws NoSuchFieldException 当没有对应的域时会抛出该异常
     */
    public static Field findField(Class<?> objectClass, String name) throws NoSuchFieldException {
        // Blank input returns null rather than throwing. The exception below is thrown only after
        // every class up to Object has been searched.
        if (objectClass == null || StringUtils.isEmpty(name))
            return null;// 异常的情况，直接返回

        // 向上递归查找基类，一直到基类为Object
        Class<?> stepClass = objectClass;
        while (stepClass != Object.class) {
            try {// 从类中拿取所有的域对象列表
                // A field in a subclass hides a same-named field higher up, because the walk
                // starts at the most derived class.
                return stepClass.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // 直接进行对象继承关系向上递归
            }

            stepClass = stepClass.getSuperclass();
        }

        // 最终找不到抛出异常
        throw new NoSuchFieldException("No such field: " + objectClass.getName() + "." + name);
    }


    /**
     * 根据名字返回对应的域类型描述对象
     *
     * @param name 域的名字，不包括类型
     * @return 域对象信息
     * @throws NoSuchFieldException 当没有对应的域时会抛出该异常
     */
    public static Field findField(Object object, String name) throws NoSuchFieldException {
        if (object == null || StringUtils.isEmpty(name))
            return null;

        // 调用Class版本进行字段查询
        return findField(object.getClass(), name);
    }


    /**
     * 根据类型查找对应的Field
     *
     * @param object 查找Field的对象
     * @param hint   要查找的对象类型
     * @return 查找出来的可以被赋值的Field
     */
    public static List<Field> findFieldsByType(Object object, Class<?> hint) {
        List<Field> result = new ArrayList<Field>();
        // Only the object's own class is scanned, not its superclasses. The test runs the opposite
        // way to findFieldByType: a field qualifies when hint is assignable to its type, so hint
        // String matches String, CharSequence and Object fields.
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields)
            if (field.getType().isAssignableFrom(hint))
                result.add(field);

        return result;
    }


    /**
     * 设置域的值
     *
     * @param name  域的名字
     * @param value 值对象
     * @throws NoSuchFieldException 当没有对应的域时会抛出该异常
     */
    public static void setFieldValue(Object object, String name, Object value) throws NoSuchFieldException {
        if (object == null || StringUtils.isEmpty(name))
            return;

        /* 定位域对象进行赋值 */
        Field field = findField(object, name);
        boolean wasAccessible = field.isAccessible();
        field.setAccessible(true);
        try {
            // A value of the wrong type throws IllegalArgumentException, which is not caught here.
            field.set(object, value);
        } catch (IllegalAccessException e) {
            // 设置属性的值失败
        }
        field.setAccessible(wasAccessible);
    }


    /**
     * 返回属性的类型
     *
     * @param name 属性名
     * @return 属性类型
     */
    public static Class<?> getFieldType(Class<?> objectClass, String name) throws NoSuchFieldException {
        // findField returns null for a null class or a blank name, so this line then throws
        // NullPointerException.
        return findField(objectClass, name).getType();
    }


    /**
     * 返回属性的值
     *
     * @param name 属性名
     * @return 属性值
     */
    public static Object getFieldValue(Object object, String name) throws NoSuchFieldException {
        if (object == null || StringUtils.isEmpty(name))
            return null;// 异常的情况，直接返回

        // 实际解析的结果对象
        Object result = null;
        // field cannot be null here, because the object and name were already checked and a
        // missing field throws.
        Field field = findField(object, name);
        boolean wasAccessible = field.isAccessible();
        field.setAccessible(true);

        try {
            result = field.get(object);
        } catch (IllegalAccessException e) {
            // 获得属性的值失败
        }

        field.setAccessible(wasAccessible);

        // 返回最终的解析结果
        return result;
    }


    /**
     * 将字段名称转换成setXxx方法名
     */
    private static String toSetterName(String name) {
        // count gives setCount. getGetterName reuses this and drops the set prefix.
        return "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
    }


    /**
     * 返回一个字段的Getter方法名
     *
     * @param objectClass 对象的Class
     * @param field       Field的名字
     * @return Getter方法的名字
     */
    public static String getGetterName(Class<?> objectClass, String field) {
        if (objectClass == null || StringUtils.isEmpty(field))
            return null;

        // The isXxx form is used when the field is declared as primitive boolean. Any other field,
        // or a name with no field, gets getXxx, so "count" gives "getCount".
        try {
            // getName() is boolean only for the primitive type, so a java.lang.Boolean field named
            // done gets getDone.
            if (getFieldType(objectClass, field).getName().equals("boolean"))
                return toBooleanGetterName(field);
        } catch (Exception e) {
            // 找不到该字段时按getXxx处理
        }

        // 去掉"set"前缀，只保留首字母大写的字段名
        return "get" + toSetterName(field).substring(3);
    }


    /**
     * 查找一个对象的getter方法
     */
    public static Method findGetter(Class<?> objectClass, String field) {
        Method getter = null;
        try {
            // getMethod finds only public methods, inherited ones included. A blank field name
            // makes getGetterName return null, and getMethod then throws NullPointerException.
            getter = objectClass.getMethod(getGetterName(objectClass, field));
        } catch (NoSuchMethodException e) {
            // 找不到返回null
        }
        return getter;
    }

    /**
     * 查找一个对象的指定方法
     */
    public static Method findMethod(Class<?> objectClass, String method) {
        Method getter = null;
        try {
            // Looks up only a public method with no parameters. On failure it prints the stack
            // trace and returns null.
            getter = objectClass.getMethod(method);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return getter;
    }


}
