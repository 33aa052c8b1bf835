MERGE INTO soldanor_server (server_name, server_url) KEY (server_name) VALUES ('cotizaciones_me', 'http://127.0.0.1:8089/')
