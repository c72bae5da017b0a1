package com.mivenix.network.p2p.base;

/**
 * A P2P channel to a remote device, opened by its P2P identity ID and closed with close.
 */
public interface P2PClientDevice {
	
	/**
	 * 打开P2P通道
	 * 
	 * @param destDeviceId <p>
	 *            <b>function:</b>远程媒体通信终端关联的P2P身份ID
	 */
	void open(String destDeviceId);

	/**
	 * 关闭P2P通道
	 */
	void close();

	/**
	 * 设置可选项参数
	 * 
	 */
	void setConnection(P2PConnection connection);

	/**
	 * 获取当前P2P连接状态信息
	 */
	public P2PStatus getConnectionStatus();

}
