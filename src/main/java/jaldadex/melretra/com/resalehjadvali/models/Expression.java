/*
 * Plain holder for an expression: id, name, clean name and value.
 */
package jaldadex.melretra.com.resalehjadvali.models;

public class Expression {
    public int Id;
    public String Name;
    public String CleanName;
    public String Value;
}
