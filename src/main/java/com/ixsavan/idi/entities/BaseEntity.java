/*
 * Serializable root for the entities; NON_DEFAULT makes Jackson leave out fields still at their
 * default values when writing.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_DEFAULT )
public class BaseEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;

}
