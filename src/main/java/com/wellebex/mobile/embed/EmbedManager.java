/*
 * Creates embed components by reflection from a mapping of embed ids to class names, loaded from a
 * raw resource. The shared instance keeps one properties table and one list of embeds, and
 * clearEmbed unbinds and empties that list.
 */
package com.wellebex.mobile.embed;

import android.content.Context;
import android.os.Handler;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.tool.ActivityStore;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * embed control
 */
public class EmbedManager
{
	private static EmbedManager instance = null;
	private Context context;
	private List<Embed> embeds;
	private Properties properties;
	
	/**
	 * The instance is built only on the first call, but every call replaces its context, so later
	 * create calls construct embeds with the most recently passed context.
	 */
	public static EmbedManager getInstance(Context context)
	{
		if (instance == null)
			instance = new EmbedManager(context);
		instance.context = context;
		return instance;
	}
	
	/**
	 * 构造器
	 * @param context
	 */
	public EmbedManager(Context context)
	{
		this.context = context;
		init();
	}
	
	public void init()
	{
		try
		{
			// The list is created before the resource is read, so it exists even when loading
			// fails and the properties table stays empty.
			embeds = new ArrayList<Embed>();
			properties = new Properties();
			InputStream cins = context.getResources().openRawResource(R.raw.embeds);		
			properties.load(cins);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The class named for the id needs a public constructor taking (Context, Handler); an unknown
	 * id, a missing class or a failing constructor is caught, and null is returned.
	 */
	public Embed create(String embedId, Handler handler)
	{
		Embed embed = null;
		try
		{
			String className = (String)properties.get(embedId);
			Class<?> embedClass = getClass().getClassLoader().loadClass(className);
			Constructor<?> constructor = embedClass.getConstructor(Context.class, Handler.class);
			embed = (Embed) constructor.newInstance(context, handler);
		}
		catch (Exception e)
		{
			if (ActivityStore.debugon) e.printStackTrace();
		}
		return embed;
	}
	
	public List<Embed> getEmbeds()
	{
		return this.embeds;
	}
	
	/**
	 * Each non-null embed is unbound before the list is emptied.
	 */
	public void clearEmbed()
	{
		if (embeds != null) 
		{
			for (int i = 0; i < embeds.size(); i++)
			{
				Embed embed = embeds.get(i);
				if (embed != null) embed.unbindElement();
			}
			embeds.clear();
		}
	}
	
}
