/*
 * Holds a DAO, raw SQL text and the positional parameters already converted to strings, for
 * subclasses to run as a query.
 */
package unnamed;

import de.greenrobot.dao.AbstractDao;

import java.util.Collection;

/**
 * Common query of dao.
 *
 */

public abstract class DaoQuery<T> {
    protected final AbstractDao<T, ?> dao;
    protected final String sql;
    protected final String[] parameters;

    public DaoQuery(AbstractDao<T, ?> dao, String sql, Collection<Object> parameters) {
        this.dao = dao;
        this.sql = sql;

        // The array length is fixed here, so setParameter only accepts indexes below the
        // collection's size. Values keep the iteration order and null stays null.
        this.parameters = new String[parameters.size()];
        int ii = 0;
        for (Object parameter : parameters) {
        	if(parameter!=null){
            	this.parameters[ii++] = parameter.toString();	
        	}else{
        		this.parameters[ii++] = null;
        	}
        }
    }

    public void setParameter(int index, Object parameter) {
    	if(parameter != null){
            parameters[index] = parameter.toString();	
    	}else{
    		parameters[index] = null;
    	}

    }
}
