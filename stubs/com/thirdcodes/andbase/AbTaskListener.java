/* Stand-in for AndBase's AbTaskListener (not on Maven Central): get() is the background work, update() the main-thread follow-up; subclasses override both. */
package com.thirdcodes.andbase;

public class AbTaskListener {
    public void get() {
    }

    public void update() {
    }
}
