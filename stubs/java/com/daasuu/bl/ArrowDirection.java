// Stand-in for BubbleLayout's arrow direction enum (order as the switch in EditActivity reads it).
package c.e.a;

public enum a_2 {
    LEFT, RIGHT, TOP, BOTTOM, LEFT_CENTER, RIGHT_CENTER, TOP_CENTER, BOTTOM_CENTER
}
