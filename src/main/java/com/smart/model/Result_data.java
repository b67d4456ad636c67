/*
 * A BaseResult with no fields of its own beyond those it inherits.
 */
package com.smart.model;

public class Result_data extends BaseResult {
}
