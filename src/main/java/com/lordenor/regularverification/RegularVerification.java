/*
 * Checks input strings against a fixed table of regular expressions. Each instance check goes
 * through the private Regular method, which picks a pattern by index and requires the whole string
 * to match. The public wrappers return false for null before calling it, but TextVerification can
 * pass it null.
 */
package com.lordenor.regularverification;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularVerification {
    private  boolean Regular(String txt,int option){
        // Position is the option index: 0 any 11 digits, 1 six to twenty letters, digits or
        // underscores, 4 the same at two to twenty, 5 one to seven digits, 6 exactly six digits, 7
        // any 7 to 400 characters, 9 eleven digits starting with 1. Reordering entries changes
        // every caller.
        String[] pascheck={
                "[0-9]{11}",//电话
                "^[0-9a-zA-Z_]{6,20}$",//密码
                "[\\w-\\u4e00-\\u9fa5|,|/|(|)]{1,200}"//长文本
                ,"[\u4E00-\u9FA5]{1,16}",    //中文
                "^[0-9a-zA-Z_]{2,20}$", //英文
                "[0-9]{1,7}", //金钱
                "[0-9]{6}",//验证码
                "^[\\w\\W\\d\\D]{7,400}$",//地址
                "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$",//邮箱
                "1\\d{10}" //电话
        };
        // The pattern is compiled on every call. An option outside 0 to 9 throws
        // ArrayIndexOutOfBoundsException, and a null txt throws NullPointerException.
        Pattern p = Pattern.compile(pascheck[option]);
        Matcher m = p.matcher(txt);
        // matches() needs the entire input to fit, so "12345678901" passes pattern 9 but
        // "x12345678901" fails.
        return m.matches();
    }
    public boolean  LongInputBox(String txt){
        if (txt!=null) {
            if (Regular(txt,7)) {
                return true;
            }
            return false;
        }
        return false;
    }
    public boolean  IsPhone(String txt){
        if (txt!=null) {
            if (Regular(txt,9)) {
                return true;
            }
            return false;
        }
        return  false;
    }
    public boolean  Isemail(String txt){
        if (txt!=null) {
            if (Regular(txt,8)) {
                return true;
            }
            return false;
        }
        return  false;
    }

    /**
     * An empty string returns true and null throws. Each character is printed as it is checked.
     */
    public static boolean isNumeric(String str){
        for (int i=0;i<str.length();i++){
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }

    public boolean  Number(String num){
        if (num!=null) {
            if (Regular(num,5)) {
                return true;
            }
            return false;
        }
        return  false;
    }
    public boolean  Verification(String num){
        if (num!=null) {
            if (Regular(num,6)) {
                return true;
            }
            return false;
        }
        return  false;
    }

    //成功返回true 否则返回false
    //无用参数 使用 null
    public boolean  TextVerification(String login, String nickname, String phone, String password,String option){
        boolean result=true;
        // With "-1" or "email", a login that passes pattern 2 or pattern 8 returns true at once;
        // otherwise checking falls through. With "-1" the login must be non-null. Any other option
        // must itself match pattern 2.
        if (option!=null) {
            //账号：匹配则直接通过，否则继续后续校验
            if (option.equals("-1")) {
                if (Regular(login, 2)) {
                    return result;
                }
            } else if (login != null && option.equals("email")) {
                //邮箱
                if (Regular(login, 8)) {
                    return result;
                }
            } else {
                if (!Regular(option, 2)) {
                    return false;
                }
            }
        }

        // Only the first non-null of phone, password, login and nickname is checked; e.g. phone
        // "123" fails even with a valid password.
        if (phone!=null) {
            //phone
            if (!Regular(phone,0)) {
                result=false;
            }
        }else if (password!=null){
            //密码正则
            if (login!=null) {
                //密码相同
                if (!password.equals(login)) {
                    // When login is given, the password must equal it and also match pattern 1.
                    result=false;
                }else if (!Regular(password,1)) {
                    result=false;
                }
            }else if (!Regular(password,1)) {
                result=false;
            }
        }else if (login!=null) {
            //昵称
            if (!Regular(login, 4)) {
                result = false;
            }
        }else if (nickname!=null) {
            //中文
            if (!Regular(nickname, 3)) {
                result=false;
            }
        }else if (login!=null && nickname!=null && phone!=null && password!=null && option!=null){
            //输入错误
            result=false;
        }
        return result;
    }
}
