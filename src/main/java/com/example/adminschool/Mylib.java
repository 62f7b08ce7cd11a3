/*
 * An empty class with no fields or methods.
 */
package com.example.adminschool;

public class Mylib {
}
