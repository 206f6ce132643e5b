/*
 * Declares an empty class in the data package with no members.
 */
package com.garnevan.data;

public class LocationList {
}
