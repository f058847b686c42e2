/*
 * Subpackage target, matched by demo.shop.. and within(demo.shop.sub.*) patterns.
 */
package demo.shop.sub;

public class Cart {
    public int total(int count) {
        return count;
    }
}
