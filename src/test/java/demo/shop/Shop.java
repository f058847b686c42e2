/*
 * Plain target class whose overloads, totals and tax are selected by the expression test's
 * patterns.
 */
package demo.shop;

public class Shop {
    public int name(int id) {
        return id;
    }

    public String name(String name) {
        return name;
    }

    public int total(int count) {
        return count * 10;
    }

    public int tax(int amount) {
        return amount / 10;
    }
}
