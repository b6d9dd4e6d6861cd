package com.ralsavex.entity;

/**
 * Chat message with sender fuser, receiver tuser and optional gift.
 */
public class ChatMessageEntity {
	public String game_id;

	public ChatMessageEntity$Fuser fuser;

	public ChatMessageEntity$Tuser tuser;

	public String message;
	public String tm;
	public String num;

	public String winning_coin;
	public String gid;

	public boolean showInfo;

	/**
	 * -1-non, 0-发送消息，1-进入房间 ，2-送礼 3-关注 4-系统提示 5 -系统公告 7 创建家族 8 创建用户
	 * 
	 * @SYSTEM_ALERT 4
	 * @SYS_NOTICE 5
	 * @CREATE_FAMILY 7
	 * @CREATE_USER 8 6 加入手游小组 9 主播开播 10 主播关播 11 主播分数变化 12 比赛获胜 13 头条 15 升级 16
	 *               游戏私人房创建
	 */
	public int type = -1;

	public ChatMessageEntity$Gift gift;
}
