package com.dranetor.data.salesforce.soql;

import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.SymbolFactory;
import java_cup.runtime.lr_parser;

import org.apache.log4j.Logger;

public class SOQLParser extends lr_parser
{

	public SOQLParser()
	{}

	public SOQLParser(Scanner s)
	{
		super(s);
	}

	public SOQLParser(Scanner s, SymbolFactory sf)
	{
		super(s, sf);
	}

	protected static final short _production_table[][] = unpackFromStrings(new String[] {
		""
	});

    public short[][] production_table()
    {
        return _production_table;
    }

	protected static final short _action_table[][] = unpackFromStrings(new String[] {
		""
	});

    public short[][] action_table()
    {
        return _action_table;
    }

	protected static final short _reduce_table[][] = unpackFromStrings(new String[] {
		""
	});

    public short[][] reduce_table()
    {
        return _reduce_table;
    }

	protected CUP$SOQLParser$actions action_obj;

	protected void init_actions()
	{
		action_obj = new CUP$SOQLParser$actions(this);
	}

	public Symbol do_action(int act_num, lr_parser parser, Stack stack, int top)
		throws Exception
	{
		return action_obj.CUP$SOQLParser$do_action(act_num, parser, stack, top);
	}

	public int start_state()
	{
		return 0;
	}

	public int start_production()
	{
		return 1;
	}

	public int EOF_sym()
	{
		return 0;
	}

	public int error_sym()
	{
		return 1;
	}

	private static final Logger logger = Logger
			.getLogger("com.dranetor.data.salesforce.soql.SOQLParser");

	private Symbol _result;

	public SFQuery parseQuery() throws Exception
	{
		logger.debug("Parsing query");
		if(null != _result)
		{
			return (SFQuery) _result.value;
		}
		if (!_done_parsing)
		{
			_result = parse();
			return (SFQuery) _result.value;
		} else
		{
			return null;
		}
	}

	/**
	 * Defines how to respond to syntax errors.
	 */
	public void syntax_error(Symbol cur_token)
	{
		if (cur_token.value == null)
		{
			logger.warn("Syntax error in query");
		} else
		{
			logger.warn("Syntax error in query for token: "+ cur_token.value.toString()); 
		}
	}

	/**
	 * This method is called when a syntax error has been encountered and recovery
	 * through error productions has failed.
	 */
	public void unrecovered_syntax_error(Symbol cur_token) throws Exception
	{
		logger.error("Cannot recover from previous error(s)");
		done_parsing();
		throw new Exception("Cannot recover from previous error(s)");
	}
}
