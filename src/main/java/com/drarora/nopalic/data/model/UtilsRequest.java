/*
 * Declares no fields or methods.
 */
package com.drarora.nopalic.data.model;

public class UtilsRequest {
}
