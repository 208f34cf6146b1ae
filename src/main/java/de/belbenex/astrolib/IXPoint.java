/*
 * Holds a named position, with an age and year when the four-argument constructor is used; the
 * two-argument constructor leaves both at zero. Only the name can change after construction.
 */
package de.belbenex.astrolib;

public class IXPoint {
    private String name;
    private int age;
    private int year;
    private double position;

    public IXPoint(String name, double position){
        this.name = name;
        this.position = position;
    }

    public IXPoint(String name, int age, int year, double position){
        this.name = name;
        this.age = age;
        this.year = year;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public int getYear() {
        return year;
    }

    public double getPosition() {
        return position;
    }
}
