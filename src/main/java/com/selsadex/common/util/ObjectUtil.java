/*
 * Reflection helpers that move data between beans, maps and strings. Field readers turn an object
 * into a map keyed by field name (plain or UPPER_SNAKE) or into a bracketed log line. Map writers
 * build a setter name from each key and invoke the matching setter. Only members declared on the
 * object's own class are seen, so inherited fields and methods are skipped. Reflection exceptions
 * are swallowed: field readers then return null, and the writers return the target with only the
 * values set before the failure. A list indexer and collection emptiness checks complete the set.
 */
package com.selsadex.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ObjectUtil {



    //객체 -> Map형변환
    public static Map convertObjectToMap(Object obj) {
        // A null object yields null rather than an empty map.
        if(obj == null) return null;
        try {

            // getDeclaredFields includes static fields, so static constants other than
            // serialVersionUID are copied too, read through get(obj).
            Field[] fields = obj.getClass().getDeclaredFields();
            Map resultMap = new HashMap();

            for (int i = 0; i <= fields.length - 1; i++) {
                if(fields[i].getName().equals("serialVersionUID")){
                    continue;
                }
                else {
                    // Needed to read private fields; without it get throws IllegalAccessException
                    // and the whole call returns null.
                    fields[i].setAccessible(true);
                    resultMap.put(fields[i].getName(), fields[i].get(obj));
                }
            }
            return resultMap;
        } catch (IllegalArgumentException | IllegalAccessException e) {
            // Any access failure discards the partly built map.
            return null;
        }
    }

    //객체 -> (Dos Model 대문자 _) Map형변환
    public static Map convertObjectCamelToMap(Object obj) {
        if(obj == null) return null;
        try{

            Field[] fields          = obj.getClass().getDeclaredFields();
            String frKeyName        = null;
            StringBuffer strBuf     = new StringBuffer();
            Map resultMap           = new HashMap();

            for (int i = 0; i <= fields.length - 1; i++) {
                if(fields[i].getName().equals("serialVersionUID")){
                    continue;
                }
                else{
                    fields[i].setAccessible(true);

                    frKeyName = fields[i].getName();

                    // Each uppercase letter gets an underscore before it and other characters are
                    // uppercased, so userName becomes USER_NAME; a field starting with a capital,
                    // such as Id, gives _ID.
                    for(int j=0; j<frKeyName.length(); j++){
                        char ch = frKeyName.charAt(j);
                        if(Character.isUpperCase(ch)){
                            strBuf.append("_").append(ch);
                        }else{
                            strBuf.append(Character.toUpperCase(ch));
                        }
                    }

                    resultMap.put(strBuf.toString(), fields[i].get(obj));
                    // The buffer is shared across fields, so it must be cleared or the next key
                    // would start with this one.
                    strBuf.setLength(0);
                }
            }

            return resultMap;

        }catch (IllegalArgumentException | IllegalAccessException e) {

            return null;
        }
    }

    //Map->객체 형변환
    public static Object convertMapToObject(Map map, Object objClass){

        // A null map or null target returns null, not the target.
        if(map != null && objClass != null){
            String keyAttribute  	= null;
            //object에서 맵을 이동한 문자열
            String setMethodString  = "set";
            //클래스에 매핑되어지는 문자열
            String methodString     = null;

            Iterator itr        	= map.keySet().iterator();

            //맵에서 키구분
            while(itr.hasNext()){
                // The cast and the setter-name build sit outside the try, so a non-String key or
                // an empty key ends the whole call with a ClassCastException or
                // StringIndexOutOfBoundsException.
                keyAttribute 	= (String)itr.next();
                //set를 붙여 클래스 메소드 명을 생성
                methodString 	= setMethodString + keyAttribute.substring(0,1).toUpperCase() + keyAttribute.substring(1);

                try {
                    //오브젝트 메소드 취득
                    Method[] methods = objClass.getClass().getDeclaredMethods();

                    // All declared methods are scanned for every key, so each overload with the
                    // setter's name is tried.
                    for (int i = 0; i <= methods.length - 1; i++) {
                        //메소드명과 클래스의 set메소드명이일치하면
                        if( methodString.equals(methods[i].getName())){

                            Class[] paramTypes =methods[i].getParameterTypes();

                            // Class.isInstance is always false for a primitive class, so setters
                            // taking int, long and the like are never invoked.
                            if(paramTypes[0].isInstance(map.get(keyAttribute))){
                                methods[i].invoke(objClass, new Object[]{map.get(keyAttribute)});
                            }else if(paramTypes[0].isInstance(new String())){
                                methods[i].invoke(objClass, new Object[]{(String)map.get(keyAttribute)});
                            }else if(paramTypes[0].isInstance(Integer.MIN_VALUE)){
                                methods[i].invoke(objClass, new Object[]{(Integer)map.get(keyAttribute)});
                            }else if(paramTypes[0].isInstance(BigDecimal.ONE)){
                                methods[i].invoke(objClass, new Object[]{(BigDecimal)map.get(keyAttribute)});
                            }

                        }
                    }
                } catch (SecurityException |
                        IllegalAccessException |
                        IllegalArgumentException |
                        ClassCastException |
                        InvocationTargetException e) {
                }
            }

            // The same instance passed in is returned, now mutated.
            return objClass;

        }else{
            return null;
        }
    }

    //Map->(Dos Model 대문자 _) 객체 형변환
    public static Object convertMapToObjectCamel(Map map, Object objClass){

        if(map != null && objClass != null){

            String keyAttribute  	= null;
            String toKeyName        = null;
            StringBuffer strBuf 	= new StringBuffer();
            //object에서 맵을 이동한 문자열
            String setMethodString  = "set";
            //클래스에 매핑되어지는 문자열
            String methodString     = null;

            Iterator itr        	= map.keySet().iterator();

            //맵에서 키구분
            while(itr.hasNext()){


                keyAttribute 	= (String)itr.next();

                // Underscores are dropped, the character after an underscore is uppercased and all
                // others lowercased: USER_NAME gives userName, and _ID gives Id, hence setId.
                for(int i=0; i<keyAttribute.length(); i++){
                    char ch = keyAttribute.charAt(i);
                    if(ch == '_'){
                        continue;
                    }else if(i == 0){
                        strBuf.append(Character.toLowerCase(ch));
                    }else if(keyAttribute.charAt(i-1) == '_'){
                        strBuf.append(Character.toUpperCase(ch));
                    }else{
                        strBuf.append(Character.toLowerCase(ch));
                    }
                }

                toKeyName = strBuf.toString();
                // Cleared for the next key; a key made only of underscores leaves toKeyName empty,
                // and the substring below then throws out of the method.
                strBuf.setLength(0);

                //set를 붙여 클래스 메소드 명을 생성
                methodString 	= setMethodString + toKeyName.substring(0,1).toUpperCase() + toKeyName.substring(1);

                try {
                    //오브젝트 메소드 취득
                    Method[] methods = objClass.getClass().getDeclaredMethods();

                    for (int i = 0; i <= methods.length - 1; i++) {
                        //메소드명과 클래스의 set메소드명이일치하면
                        if(methodString.equals(methods[i].getName())){

                            Class[] paramTypes =methods[i].getParameterTypes();
                            // Null values are skipped here, unlike convertMapToObject, which
                            // passes null to String, Integer and BigDecimal setters.
                            if(map.get(keyAttribute) != null){
                                if(paramTypes[0].isInstance(map.get(keyAttribute))){
                                    methods[i].invoke(objClass, new Object[]{map.get(keyAttribute)});
                                }else if(paramTypes[0].isInstance(new String())){
                                    methods[i].invoke(objClass, new Object[]{(String)map.get(keyAttribute)});
                                }else if(paramTypes[0].isInstance(Integer.MIN_VALUE)){
                                    methods[i].invoke(objClass, new Object[]{(Integer)map.get(keyAttribute)});
                                }else if(paramTypes[0].isInstance(BigDecimal.ONE)){
                                    //쉼표 구분 숫자 String은 쉼표를 제거하고 BigDecimal로 변환
                                    String className = map.get(keyAttribute).getClass().getSimpleName();
                                    // Chosen by simple class name. A String has its commas
                                    // removed, so "1,234.5" becomes 1234.5, and an empty String
                                    // leaves the property unset. A non-numeric String throws
                                    // NumberFormatException, an IllegalArgumentException, which
                                    // the catch below swallows. Long, Float and other types set
                                    // nothing.
                                    if("String".equals(className)){
                                        if(SPHStringUtils.isNotEmpty((String)map.get(keyAttribute))){
                                            String sval = (String)map.get(keyAttribute);
                                            sval = sval.replaceAll("\\,", "");
                                            methods[i].invoke(objClass, new Object[]{new BigDecimal(sval)});
                                        }
                                    }else if("Integer".equals(className)){
                                        // new BigDecimal(int) is exact, so 42 becomes 42 with
                                        // scale 0.
                                        methods[i].invoke(objClass, new Object[]{new BigDecimal((Integer)map.get(keyAttribute))});
                                    }else if("Double".equals(className)){
                                        // valueOf keeps the decimal form, so 0.1 yields 0.1.
                                        methods[i].invoke(objClass, new Object[]{BigDecimal.valueOf((Double)map.get(keyAttribute))});
                                    }
                                }
                            }
                        }
                    }
                } catch (SecurityException |
                        IllegalAccessException |
                        IllegalArgumentException |
                        ClassCastException |
                        InvocationTargetException e) {
                }
            }

            return objClass;

        }else{
            return null;
        }
    }

    //본인 빌더로 객체를 String로 표현
    public static String getStrLog(Object obj){

        // For fields id=1 and name="a" the result is [START],[id:1],[name:a],[END]; an object with
        // no fields gives [START],[END].
        if(obj == null) return null;

        StringBuffer sb = new StringBuffer();
        sb.append("[START],[");
        try {
            Field[] fields = obj.getClass().getDeclaredFields();

            for (int i = 0; i <= fields.length - 1; i++) {

                if("serialVersionUID".equals(fields[i].getName())){
                    continue;
                }else{

                    fields[i].setAccessible(true);
                    sb.append(fields[i].getName()).append(":").append(fields[i].get(obj));
                    sb.append("],[");
                }
            }
            sb.append("END]");

            return sb.toString();

        } catch (IllegalArgumentException | IllegalAccessException e) {
            // An access failure returns null, discarding the partial text.
            return null;
        }
    }

    /**
     * Pairs getters and setters by the name after the three-letter prefix: getUserName feeds
     * setUserName. Null getter results are not copied. Any method starting with "get" and taking
     * no arguments is invoked.
     */
    public static Object convertObjToObj(Object sourceObj, Object targetObj){
        // Null source or target returns null, not the target.
        if(sourceObj == null || targetObj == null) return null;
        Method[] sourceMethods = sourceObj.getClass().getDeclaredMethods();
        Method[] targetMethods = targetObj.getClass().getDeclaredMethods();
        Map sourceDataMap = new HashMap();

        try {
            for (int i = 0; i <= sourceMethods.length - 1; i++) {
                // indexOf equal to 0 means the name starts with get. The key is the rest of the
                // name, so getUserName stores under UserName; boolean getters named is are not
                // read.
                if(sourceMethods[i].getName().indexOf("get") == 0 && sourceMethods[i].getParameterTypes().length == 0){
                    sourceDataMap.put(sourceMethods[i].getName().substring(3), sourceMethods[i].invoke(sourceObj));
                }

            }

            for (int i = 0; i <= targetMethods.length - 1; i++) {
                // A setter whose parameter type does not accept the value throws
                // IllegalArgumentException, caught below, which ends the whole copy.
                // getDeclaredMethods returns methods in no set order, so which setters ran before
                // that is not fixed.
                if(targetMethods[i].getName().indexOf("set") == 0 && sourceDataMap.get(targetMethods[i].getName().substring(3)) != null){
                    targetMethods[i].invoke(targetObj, sourceDataMap.get(targetMethods[i].getName().substring(3)));
                }
            }
        }
        catch (Exception e) {
        }
        return targetObj;
    }

// Unique데이터 Key로 Map전달
    public static Map convertListToMap(List<Map<String, Object>> listObj, final String mapKey){
        // Each row is keyed by its mapKey value cast to String, so a non-String value throws
        // ClassCastException. Two rows with the same key make Collectors.toMap throw
        // IllegalStateException.
        return listObj.stream().collect(Collectors.toMap(
                new Function<Map, String>(){
                    @Override
                    public String apply(Map row){
                        return (String)row.get(mapKey);
                    }
                },
                Function.identity()
        ));
    }

    public static boolean isEmpty(Object targetObj){
        // null fails instanceof, so a null argument returns false here, as do arrays, maps and
        // strings, even when they are empty.
        if(targetObj instanceof Collection){
            return (targetObj == null || ((Collection)targetObj).isEmpty() );
        }else{
            return false;
        }
    }

    public static boolean isNotEmpty(Object targetObj){
        // Also false for null and for any non-Collection, so isEmpty and isNotEmpty can both be
        // false for the same argument.
        if(targetObj instanceof Collection){
            return (targetObj != null && !((Collection)targetObj).isEmpty());
        }else{
            return false;
        }
    }

}
