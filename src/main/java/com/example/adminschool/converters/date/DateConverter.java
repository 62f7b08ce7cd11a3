/*
 * Makes the nepali converter available under the converters.date package, adding no members.
 */
package com.example.adminschool.converters.date;

public class DateConverter extends com.example.adminschool.converters.date.nepali.DateConverter {
}
