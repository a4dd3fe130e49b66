/*
 * Inner achievement body holding badges and medals lists of AchivementEntity. The owner link is
 * final: the one-argument constructor sets it, while the no-argument constructor leaves it null.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.AchivementEntity;
import com.ixsavan.idi.entities.BaseEntity;

import java.util.List;

public class AchivementResponse$Achievement extends BaseEntity {
	final AchivementResponse owner;
	
	@JsonProperty("badges")
	public List<AchivementEntity> badges;
	
	@JsonProperty("medals")
	public List<AchivementEntity> medals;

	public AchivementResponse$Achievement(){
		owner = null;
	}

	public AchivementResponse$Achievement( AchivementResponse each ){
		owner = each;
	}

}
